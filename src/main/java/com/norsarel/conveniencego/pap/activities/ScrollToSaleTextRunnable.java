/*
 * Runnable that scrolls a receipt's ScrollView toward the line holding a configured text,
 * estimating the offset from that line's position in the text. Any exception is logged rather than
 * thrown.
 */
package com.norsarel.conveniencego.pap.activities;

import android.widget.ScrollView;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.util.Logger;

class ScrollToSaleTextRunnable implements Runnable {
	final ReceiptView receipt;
	final String[] lines;
	final ScrollView scrollView;
	ScrollToSaleTextRunnable(ReceiptView receipt, String[] lines, ScrollView scrollView) {
		this.receipt = receipt;
		this.lines = lines;
		this.scrollView = scrollView;
	}
	@Override
	public void run() {
		// Scrolls proportionally to the first line containing the scroll-to text,
		// falling back to the second scroll-to text
		try {
			boolean found = false;
			int saleTextLine = 0;

			// saleTextLine counts from 1, so after a match it holds the matching line's number.
			for (String s : lines) {
				saleTextLine++;
				if (s.toLowerCase().contains(
						receipt.getString(
								ResourceStrings.congo_scrollto_text))) {
					found = true;
					break;
				}
			}
			if (!found) {
				saleTextLine = 0;
				for (String s : lines) {
					saleTextLine++;
					if (s.toLowerCase().contains(
							receipt.getString(
									ResourceStrings.congo_scrollto_text2))) {
						break;
					}
				}
			}
			// When neither text is found, the counter ends at lines.length and no scroll happens.
			if (saleTextLine != lines.length) {
				Logger.getInstance().verbose(receipt.logTag, "Max Scroll " + scrollView.getMaxScrollAmount());
				Logger.getInstance().verbose(receipt.logTag, "height " + scrollView.getHeight());
				Logger.getInstance().verbose(receipt.logTag, "Max height " + scrollView.getMeasuredHeight());
				Logger.getInstance().verbose(receipt.logTag, "Total Sale is on line: " + saleTextLine);
				int scroll = (saleTextLine * scrollView.getMeasuredHeight()) / lines.length;
				Logger.getInstance().verbose(receipt.logTag, "scroll " + scroll);
				scrollView.scrollTo(0, scroll);
			}
		} catch (Exception e) {
			Logger.getInstance().error(receipt.logTag, "Error", e);
		}
	}
}
