/*
 * A vertical letter strip for jumping through an index. setLetters stores the letters and works
 * out offsetY so the column sits centred in the screen height, less twice the header height.
 * onDraw paints each letter in its own slot of itemHeight pixels starting at offsetY. onTouchEvent
 * turns the touch Y into the same slot index. On down or move it shows that letter in the optional
 * centre TextView and passes it to the UpdateListView listener. On up or cancel it hides the
 * centre TextView. updateLetterIndexView lets the owner set selectedIndex from outside when the
 * list scrolls.
 */
package com.galrero.pbmobile.jgchoose;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class LetterIndexView extends View {
    private static final String TAG = "LetterIndexView";

    // 刷新，重新设置数据
    private UpdateListView updateListener;
    /**
     * An empty array rather than null, so onDraw and updateLetterIndexView loop zero times before
     * setLetters supplies data.
     */
    private String[] letters = new String[]{};
    //当前选中的字母
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    // 字母在中心的字母
    private TextView textViewDialog;
    /**
     * Slot height for one letter, 20dp in pixels. Drawing, touch mapping and offsetY all use it,
     * so it must be set before setLetters runs.
     */
    private int itemHeight;
    private int offsetY;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        // Paint text size is in raw pixels, so the letter size does not scale with screen density,
        // while itemHeight does.
        paint.setTextSize(30);
        paint.setColor(PbThemeManager.getInstance().getColorById("c_21_3"));
        itemHeight = PbViewTools.dip2px(getContext(), 20);
    }

    public interface UpdateListView {
        void updateListView(String buf);
    }


    @Override
    public void onDraw(Canvas canvas) {

        for (int i = 0; i < letters.length; i++) {
            float xPos = (getWidth() - paint.measureText(letters[i])) / 2;
            // Letter i is drawn vertically centred in its touch slot starting at offsetY + i * itemHeight.
            canvas.drawText(letters[i], xPos,
                    offsetY + itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (letters == null || letters.length == 0) {
            return true;
        }

        float y = event.getY();// 点击列 Y坐标
        // Example: offsetY 540, itemHeight 60, y 700 gives (160)/60 = 2, so letters[2]. The int
        // cast truncates toward zero, so y 510 gives -0.5, which becomes 0.
        int index = (int) ((y - offsetY) / itemHeight);// 点击Y坐标换算为字母行
        // Clamp so touches above the first slot or below the last one pick the first or last
        // letter instead of indexing out of bounds.
        index = Math.min(index, letters.length - 1);
        index = Math.max(0, index);
        String letter = letters[index];

        int action = event.getAction();
        // DOWN and MOVE update the selection; UP and CANCEL hide the centre letter.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            if (index > -1 && index < letters.length) {
                if (textViewDialog != null) {
                    textViewDialog.setVisibility(View.VISIBLE);
                    textViewDialog.setText(letter);
                }
                if (updateListener != null) {
                    updateListener.updateListView(letter);
                }
                selectedIndex = index;
            }
        } else {
            if (textViewDialog != null) {
                textViewDialog.setVisibility(View.GONE);
            }
        }

        invalidate();
        return true;
    }

    public void setLetters(String[] letters) {
        // A null or empty array is ignored, and the previous letters and offsetY are kept.
        if (letters == null || letters.length == 0) {
            return;
        }
        this.letters = letters;

        Resources resources = getContext().getResources();

        // Example: screen height 1920px, header 120px, 10 letters at 60px gives (1920 - 240 - 600)
        // / 2 = 540.
        offsetY = (int) ((PbViewTools.getScreenSize(getContext()).heightPixels
                - resources.getDimension(R.dimen.pb_public_head_height) * 2
                - letters.length * itemHeight) / 2);
        invalidate();
    }

    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    public void setUpdateListView(UpdateListView listener) {
        updateListener = listener;
    }

    public void updateLetterIndexView(int section) {
        for (int i = 0; i < letters.length; i++) {
            // section is a character code, so 'B' (66) matches the entry "B". If no letter
            // matches, selectedIndex stays as it was and no redraw is requested.
            if (section == letters[i].charAt(0)) {
                selectedIndex = i;
                invalidate();
                return;
            }
        }
    }
}
