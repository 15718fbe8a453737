/*
 * Stand-in for ShareSDK's OnekeyShare (the sharing panel of an outside service that can't be had here): it takes
 * the share's contents that SettingActivity sets, and show() shows a plain sheet with the title, the text and the
 * link, with nothing to share to (no service), only 取消.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
	private String title, text, url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * This stub ignores the argument, so the sheet shows no image, whereas OnekeyShare shares the
	 * image at this URL.
	 */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text + "\n" + url).setNegativeButton("取消", null).show();
	}
}
