/*
 * Shows a short toast with a custom layout. The message comes from a string resource id, and the
 * toast is anchored to the top, stretched across the full width and offset y pixels downward.
 */
package com.mm.android.lc.fittingmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.lc.R;

public class TopToast {
    public static void show(Context context, int id, int y) {
        View view = View.inflate(context, R.layout.toast_top, null);
        ((TextView) view.findViewById(R.id.message)).setText(context.getString(id));

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
