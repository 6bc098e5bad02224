/*
 * Checks CommonDialog through the views of its layout. Constructing a dialog shows it at once with
 * its title, content, cancel and confirm texts. Either button dismisses it: confirm calls
 * okClickListener and cancel calls noClickListener. Empty texts hide their views, and a boolean
 * constructor argument picks the content colour. Each test gets a new host activity, and calls
 * records listener calls in order across all dialogs in a test.
 */
package com.prirevia.mpx5pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.prirevia.mpx5pay.IMPMainActivity;
import com.prirevia.mpx5pay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private Activity host;
    private final List<String> calls = new ArrayList<>();
    /**
     * Records only which button fired; it is set after construction, since the constructor takes
     * no listener.
     */
    private final CommonDialog.OnConfirmListener listener = new CommonDialog.OnConfirmListener() {
        @Override
        public void okClickListener() {
            calls.add("ok");
        }

        @Override
        public void noClickListener() {
            calls.add("no");
        }
    };

    @Before
    public void setUp() {
        // A new, resumed activity for each test to attach its dialogs to.
        host = Robolectric.buildActivity(IMPMainActivity.class).setup().get();
    }

    /**
     * The generic findViewById infers TextView here; a view of another type would fail with a
     * ClassCastException.
     */
    private static TextView view(CommonDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void showsAtOnceAndEachButtonDismissesAndTellsTheListener() {
        CommonDialog dialog = new CommonDialog(host, "Title", "Body", "No", "Yes");
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        for (int id : new int[] {R.id.tvDialogConfirmTitle, R.id.tvDialogConfirmContent,
                R.id.tvCommonDialogCancel, R.id.tvCommonDialogConfirm}) {
            texts.add(view(dialog, id).getText().toString());
        }
        assertEquals(Arrays.asList("Title", "Body", "No", "Yes"), texts);
        dialog.setOnConfirmListener(listener);
        // Confirm adds "ok" and dismisses the dialog.
        view(dialog, R.id.tvCommonDialogConfirm).performClick();
        assertFalse(dialog.isShowing());

        // The six-argument form with true still wires cancel to noClickListener.
        CommonDialog other = new CommonDialog(host, "Title", "Body", "No", "Yes", true);
        other.setOnConfirmListener(listener);
        view(other, R.id.tvCommonDialogCancel).performClick();
        assertFalse(other.isShowing());
        // One entry per click, in click order: confirm on the first dialog, then cancel on the
        // second.
        assertEquals(Arrays.asList("ok", "no"), calls);
    }

    @Test
    public void emptyTextsHideTheirViews() {
        // Only the confirm text is non-empty, so every other view is expected to be hidden.
        CommonDialog dialog = new CommonDialog(host, "", "", "", "OK");
        assertEquals(View.GONE, view(dialog, R.id.tvDialogConfirmTitle).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.tvDialogConfirmContent).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.tvCommonDialogCancel).getVisibility());
        // The divider between the buttons is hidden together with the empty cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.divider_line).getVisibility());
        assertEquals(View.VISIBLE, view(dialog, R.id.tvCommonDialogConfirm).getVisibility());
    }

    @Test
    public void contentColourFollowsTheConstructor() {
        // true gives dark grey #353535 and false gives crimson #DC143C.
        int dark = view(new CommonDialog(host, "t", "c", "n", "y", true), R.id.tvDialogConfirmContent).getCurrentTextColor();
        int red = view(new CommonDialog(host, "t", "c", "n", "y", false), R.id.tvDialogConfirmContent).getCurrentTextColor();
        assertEquals(Color.parseColor("#353535"), dark);
        assertEquals(Color.parseColor("#DC143C"), red);

        // The five-argument form and the int form both keep the colour from the layout.
        int layout = view(new CommonDialog(host, "t", "c", "n", "y"), R.id.tvDialogConfirmContent).getCurrentTextColor();
        CommonDialog withInt = new CommonDialog(host, "t", "c", "n", "y", 1);
        assertTrue(withInt.isShowing());
        assertEquals(layout, view(withInt, R.id.tvDialogConfirmContent).getCurrentTextColor());
    }
}
