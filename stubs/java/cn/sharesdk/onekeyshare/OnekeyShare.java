// Stand-in for ShareSDK's OnekeyShare (not served by any registry): a plain share through the system chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Share panel. The setters keep the content; show opens the system share chooser with the title
 * as subject and the text followed by the link as text.
 */
public class OnekeyShare {

    private String title;

    private String titleUrl;

    private String text;

    private Bitmap imageData;

    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Kept, but not sent: the system share of a text carries no picture.
     */
    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        String link = url != null ? url : titleUrl;
        StringBuilder content = new StringBuilder();
        if (text != null) {
            content.append(text);
        }
        if (link != null) {
            if (content.length() > 0) {
                content.append(' ');
            }
            content.append(link);
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, content.toString());

        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
