/*
 * A choice dialog at the bottom of the screen: a title, one row per sheet item and a cancel row,
 * its views made in code. A row, the cancel row and the back key close it and tell their listener.
 */
package ralnerex.customservice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Calls must go in order: builder first, since it makes the dialog, content and title that every
 * other method uses; then the setters and addSheetItem, whose rows stack in call order; then show
 * once, as each show appends another cancel row.
 */
public class BottomPopupWindow {

    /**
     * onCancel answers the cancel row and onBack the back key; a touch outside closes the dialog
     * without either.
     */
    public interface OnPopupBtnListener {
        void onCancel();

        void onBack();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * An opaque ARGB color, used as the row's text color.
         */
        Blue(0xFF1E6FD9);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView title;
    private OnPopupBtnListener popupBtnListener;
    /**
     * Numbers the sheet items from 1 in the order they are added.
     */
    private int itemCount = 0;

    public BottomPopupWindow(Context context) {
        this.context = context;
    }

    public BottomPopupWindow builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The title row is always the first child, so a title never set still shows as a blank
        // padded row.
        title = row("", Color.GRAY);
        content.addView(title);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the release of the back key acts, so one press gives one onBack; other keys
                // and the press itself go on to the dialog's own handling.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                dialog.dismiss();
                if (popupBtnListener != null) {
                    popupBtnListener.onBack();
                }
                // Consuming the release keeps the dialog's own back handling from running, so the
                // back key closes it even after setCancelable(false).
                return true;
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public BottomPopupWindow setTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * Has no effect on the back key, which the key listener handles itself.
     */
    public BottomPopupWindow setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BottomPopupWindow setCanceled(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public BottomPopupWindow setOnCancelBtnListener(OnPopupBtnListener listener) {
        popupBtnListener = listener;
        return this;
    }

    public BottomPopupWindow addSheetItem(String text, SheetItemColor color,
                                         final OnSheetItemClickListener listener) {
        // The number is fixed per row when added: the third item added answers onClick(3).
        final int which = ++itemCount;
        TextView item = row(text, color.color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        content.addView(item);
        return this;
    }

    /**
     * Adds the cancel row under the sheet items and shows the dialog.
     */
    public void show() {
        // The cancel row is added here, not in builder, so it always sits below every sheet item
        // added before show.
        TextView cancel = row("取消", Color.DKGRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (popupBtnListener != null) {
                    popupBtnListener.onCancel();
                }
            }
        });
        content.addView(cancel);
        dialog.show();
    }

    private TextView row(String text, int textColor) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(textColor);
        // The size is in scaled pixels, TextView's default unit.
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        // 14 dp in pixels, truncated: density 2.0 gives 28 and 2.625 gives 36 (from 36.75).
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}
