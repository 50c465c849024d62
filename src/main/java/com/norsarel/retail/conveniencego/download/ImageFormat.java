/*
 * Maps each image format to the MIME type used when parsing the download response; PNG is the only
 * format.
 */
package com.norsarel.retail.conveniencego.download;

/**
 * Content type a company image is taken as.
 */
public enum ImageFormat {
    IMAGE_PNG("image/png");

    private final String contentType;

    ImageFormat(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
