/*
 * Describes one local media item; equals compares only id, so contains and remove on selection
 * lists match items by id.
 */
package com.zenvatec.coveer.media;

public class MediaInfo {
	public String title;       // 名称
	public int duration;       // 时长
	public String filePath;    // 文件路径
	public String thumbPath;   // 缩略图路径
	public int id;
	public String mimeType;
	public int type;           //是视频还是图片
	//默认不选
	public boolean isSelect = false;
	@Override
	public boolean equals(Object object) {
		if (object instanceof MediaInfo ) {
			MediaInfo mediaInfo = (MediaInfo) object;
			return  mediaInfo.id==(id );
		}
		return false;
	}
}
