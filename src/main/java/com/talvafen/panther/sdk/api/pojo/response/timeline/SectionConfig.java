/*
 * Serializable section settings whose fields Moshi maps from hyphenated JSON names: see-all
 * toggle, preview limit and row count.
 */
package com.talvafen.panther.sdk.api.pojo.response.timeline;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class SectionConfig implements Serializable {
    @Json(name = "see-all-enabled")
    public boolean seeAllEnabled;
    @Json(name = "preview-limit")
    public int previewLimit;
    @Json(name = "number-of-rows")
    public int numberOfRows;
}
