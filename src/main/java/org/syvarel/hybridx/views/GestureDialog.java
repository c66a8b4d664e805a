/*
 * Runs a two-step gesture-pattern setup in a full-screen dialog: the first drawing is stored as a
 * string, and the second must produce the same string to be accepted. The pattern field is the
 * only state carried between drawings; while it is empty, the next drawing is treated as the
 * first. A confirmed pattern is passed to savePattern.
 */
package org.syvarel.hybridx.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import org.syvarel.hybridx.R;
import org.syvarel.hybridx.views.lockpattern.LockPatternUtils;
import org.syvarel.hybridx.views.lockpattern.LockPatternView;

public class GestureDialog extends DialogFragment {
    private LockPatternView lockPatternView;
    private TextView remindView;
    private TextView wrongTipsView;
    /**
     * Empty until a first drawing of at least four cells is accepted; it is not reassigned
     * afterwards, so every later drawing is compared with it.
     */
    private String pattern = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gesture, container, false);
    }

    @Override
    public void onResume() {
        // Requires the fragment to be shown as a dialog; the window is widened to fill the screen
        // before the base resume runs.
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(p);

        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle, otherwise getArguments returns
        // null here.
        String tittle = getArguments().getString("tittle");

        remindView = view.findViewById(R.id.remind);
        wrongTipsView = view.findViewById(R.id.wrong_tips);
        lockPatternView = view.findViewById(R.id.lpv_lock);
        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                wrongTipsView.setVisibility(View.INVISIBLE);
                remindView.setText("开始绘制");
            }

            @Override
            public void onPatternCleared() {
               remindView.setText("清除");
                wrongTipsView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (GestureDialog.this.pattern.equals("")) {
                    // For example, a three-cell first drawing is rejected and cleared, while a
                    // five-cell drawing is stored and the user is asked to draw it again.
                    if (pattern.size() < 4) {
                        wrongTipsView.setVisibility(View.VISIBLE);
                        wrongTipsView.setText("手势密码至少需要连接4个点");
                        lockPatternView.clearPattern();
                        remindView.setText("请重新绘制");
                        return;
                    }
                    GestureDialog.this.pattern = LockPatternUtils.patternToString(pattern);
                    remindView.setText("再次绘制解锁图案");
                    lockPatternView.clearPattern();

                } else {
                    // Drawings are compared through their LockPatternUtils string forms rather
                    // than as cell lists.
                    if (GestureDialog.this. pattern.equals(LockPatternUtils.patternToString(pattern))) {
                        remindView.setText("设置成功");
                        Toast toast = Toast.makeText(getContext()," ✓ 设置成功",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,0,0);
                        toast.show();
                        wrongTipsView.setVisibility(View.INVISIBLE);
                        savePattern(GestureDialog.this.pattern);

                    } else {
                        // On a mismatch the wrong drawing stays on screen in the Wrong display
                        // mode and the stored first pattern is kept, so the next attempt is again
                        // checked against it.
                        lockPatternView.setClickable(false);
                        remindView.setText("重新设置手势");
                        wrongTipsView.setVisibility(View.VISIBLE);
                        wrongTipsView.setText("与上次绘制不一致,请重新绘制");
                        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    }

                }

            }

        });
        super.onViewCreated(view, savedInstanceState);
    }

    private void savePattern(String pattern) {
    }
}
