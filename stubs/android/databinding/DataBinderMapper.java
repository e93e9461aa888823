/*
 * Stand-in for the class that the data binding compiler generates in each app (the Gradle
 * plugin's annotation processor, which this Maven build doesn't run): maps a binding layout's
 * root tag ("layout/<name>_0") to its layout id and makes the layout's binding class, for
 * android.databinding.DataBindingUtil of com.android.databinding:library. The app has one binding
 * layout; its class is looked up by name, so this file doesn't depend on the app's sources.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {

    /** The app's minimum SDK (the manifest's minSdkVersion), read by ViewDataBinding. */
    static final int TARGET_MIN_SDK = 19;

    /** Binding layouts: layout name, the R class that holds its id, and its binding class. */
    private static final String[][] LAYOUTS = {
            {"include_device_setting_item", "com.mm.android.devicemodule.R$layout",
                    "com.mm.android.devicemodule.devicesetting.DeviceSettingItemBinding"},
    };

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (String[] layout : LAYOUTS) {
            if (layoutId(layout) == layoutId) {
                try {
                    return (ViewDataBinding) Class.forName(layout[2])
                            .getMethod("bind", View.class, DataBindingComponent.class)
                            .invoke(null, view, component);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Can't bind " + layout[0], e);
                }
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        if (tag != null && tag.startsWith("layout/")) {
            for (String[] layout : LAYOUTS) {
                if (tag.equals("layout/" + layout[0] + "_0")) {
                    return layoutId(layout);
                }
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        return null;
    }

    private static int layoutId(String[] layout) {
        try {
            return Class.forName(layout[1]).getField(layout[0]).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
