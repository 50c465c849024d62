/*
 * Turns the text written by PastPurchase.saveAsText back into a list of purchases. The whole
 * stream is joined into one string, cut at each "};{", and each piece is given back its missing
 * braces before it is parsed as JSON and passed to the PastPurchase JSON constructor.
 */
package com.norsarel.conveniencego.util2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.norsarel.conveniencego.util.Logger;

public class PurchaseReader {

    final PastPurchase owner;

    public PurchaseReader(PastPurchase owner) {

        this.owner = owner;

    }

    public List<PastPurchase>  read(InputStream in) throws IOException {

        BufferedReader reader = null;
        List<PastPurchase> list = null;

        try {

            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();

            String line;
            // Lines are appended without separators, so line breaks in the file are dropped.
            while((line = reader.readLine()) != null){
                sb.append(line);

            }

            // The separator takes the braces with it: {"a":1};{"b":2} gives {"a":1 and "b":2},
            // which the checks below restore to {"a":1} and {"b":2}.
            String[] tokens = org.apache.commons.lang3.StringUtils.splitByWholeSeparator(sb.toString(), "};{");
            for( int i=0; i<tokens.length; i++){
                JSONObject o =null;
                try {

                    // The list is created on the first token; empty input yields no tokens, so
                    // null is returned.
                    if( list == null) {
                        list = new ArrayList<PastPurchase>();
                    }

                    String token = tokens[i];

                    if( !org.apache.commons.lang3.StringUtils.startsWith(token,"{")){
                        token = "{"+token;
                    }

                    if( !org.apache.commons.lang3.StringUtils.endsWith(token,"}")){
                        token = token+"}";

                    }

                    o = new JSONObject(token);

                    PastPurchase p = new PastPurchase(o);

                    list.add(p);

                } catch (JSONException e) {

                    // A token that fails to parse is logged with its index and skipped; the other
                    // purchases are still returned.
                    Logger.getInstance().warn(PastPurchase.TAG, "Problem parsing past purchase element: " + i  , e);

                }


            }


        }catch(IOException e){
            // Read failures surface as an IOException with a fixed message.
            throw new IOException("Error reading data from stream");
        }finally{
            // Both the reader and the caller's stream are closed, so the stream cannot be reused
            // after read.
            if( reader != null) {reader.close(); }
            if( in != null) {in.close();}

        }

        return list;

    }



}
