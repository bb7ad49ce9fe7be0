// Stand-in for the popup dialog library, which no registry reachable here serves: a plain dialog
// with the style's heading colour, the heading, the description and one dismiss button.
package com.saadahmedsoft.popupdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.saadahmedsoft.popupdialog.listener.OnDialogButtonClickListener;

public class PopupDialog {
    private final Context context;
    private Styles style = Styles.SUCCESS;
    private String heading = "";
    private String description = "";
    private String dismissText = "Dismiss";
    private Integer headingColor;
    private boolean cancelable = true;

    private PopupDialog(Context context) {
        this.context = context;
    }

    public static PopupDialog getInstance(Context context) {
        return new PopupDialog(context);
    }

    public PopupDialog setStyle(Styles style) {
        this.style = style;
        return this;
    }

    public PopupDialog setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    /** A colour resource id. */
    public PopupDialog setHeadingTextColor(int colorRes) {
        this.headingColor = colorRes;
        return this;
    }

    public PopupDialog setDismissButtonText(String text) {
        this.dismissText = text;
        return this;
    }

    public PopupDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public PopupDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Unlike the library, which plays an animation chosen by the style, this stub shows only the
     * heading, the description and one button, and the style does nothing but pick the heading
     * colour when no colour was set.
     */
    public Dialog showDialog(OnDialogButtonClickListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(context);
        title.setTextSize(20);
        title.setText(heading);
        title.setTextColor(headingColor != null ? context.getResources().getColor(headingColor)
                : style == Styles.SUCCESS ? Color.rgb(46, 125, 50) : Color.rgb(198, 40, 40));
        TextView message = new TextView(context);
        message.setText(description);
        Button dismiss = new Button(context);
        dismiss.setText(dismissText);
        dismiss.setOnClickListener(v -> listener.onDismissClicked(dialog));
        layout.addView(title);
        layout.addView(message);
        layout.addView(dismiss);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
