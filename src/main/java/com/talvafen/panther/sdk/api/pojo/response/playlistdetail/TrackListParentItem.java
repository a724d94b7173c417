/*
 * Serializable base for track list entries, flagging jingles, false by default.
 */
package com.talvafen.panther.sdk.api.pojo.response.playlistdetail;

import java.io.Serializable;

public abstract class TrackListParentItem implements Serializable {
    public Boolean is_jingle = false;
}
