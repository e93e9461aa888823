/*
 * Static helpers for the app: they map alarm sound indexes to raw resources, parse version
 * strings, delete files and directory trees, check emails and patch URLs, and inspect running
 * processes and the top activity. The weekday helpers work as a group. expandWeekdays turns the
 * group keys (everyday, weekend, workday) into single-day keys. compressWeekdaysOption does the
 * reverse. sortWeekdayText maps keys to display labels and orders them, caching the key-to-label
 * map in the shared static dayLabels on its first call. isScheduleConflict calls expandWeekdays to
 * test whether two plans with different operations overlap in both time and day.
 */
package com.mm.android.lc.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.BusinessManager;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.fragment.MediaPlayActivity;
import com.mm.android.mobilecommon.base.ActivityStack;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.playmodule.SinglePlayActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class CommonUtils {
    /**
     * Key-to-label map filled by sortWeekdayText from the Context passed on its first call. Later
     * calls reuse it, so while it is not reset the labels stay in the language that Context
     * resolved at that time.
     */
    protected static HashMap<String, String> dayLabels;

    /**
     * Maps alarm sound index 1, 2 or 3 to its short raw resource. Any other index returns 0, which
     * is not a valid resource id, so callers must check for it.
     */
    public static int getSoundResId(int index) {
        int id = 0;
        switch (index) {
            case 1:
                id = R.raw.classical;
                break;
            case 2:
                id = R.raw.alarmbell;
                break;
            case 3:
                id = R.raw.moming;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Uses the same index scheme as getSoundResId but returns the longer variants of each sound.
     * Indexes outside 1..3 give 0.
     */
    public static int getLongSoundResId(int index) {
        int id = 0;
        switch (index) {
            case 1:
                id = R.raw.classical_30;
                break;
            case 2:
                id = R.raw.alarmbell_30;
                break;
            case 3:
                id = R.raw.moming_30;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * get application version name
     *
     * @param context application context
     * @return application version
     */
    public static String getAppVersionName(Context context) {
        // If the package lookup throws, the empty string is returned instead.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Turns a version name into an int by deleting every '.', 'v' and 'V' and parsing what is
     * left. For example, "V3.12.1" becomes "3121", which gives 3121. It returns -1 for null, or
     * when the remainder is not a number, such as "3.1-beta". Segments are joined without padding,
     * so "1.10.0" and "11.0.0" both give 1100.
     */
    public static int parseVersionCode(String versionName) {
        int result = -1;
        if (versionName != null) {
            try {
                versionName = versionName.replace(".", "");
                versionName = versionName.replace("v", "");
                versionName = versionName.replace("V", "");
                result = Integer.parseInt(versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * delete file or directory
     * file path that the path of file or directory to delete
     *
     * @return true if file or directory delete successfully
     */
    public static boolean deletePath(String path) {
        boolean flag = false;
        File file = new File(path);
        // A path that does not exist reports false, not success.
        if (!file.exists()) {
            return flag;
        } else {
            // A plain file is removed directly; anything else goes to the recursive directory
            // deletion.
            if (file.isFile()) {
                return deleteFile(path);
            } else {
                return deleteDirectory(path);
            }
        }
    }

    /**
     * delete file
     * file path that the path of file or directory to delete
     *
     * @return true if file or directory delete successfully
     */
    private static boolean deleteFile(String path) {
        boolean flag = false;
        File file = new File(path);
        // Both checks keep this from acting on a directory or a missing path. The result is
        // File.delete's own success flag.
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * delete directory
     *
     * @return true if directory delete successfully
     */
    private static boolean deleteDirectory(String path) {
        boolean flag = false;
        // java.io.File drops a trailing separator again, so this does not change which directory
        // is addressed.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return flag;
        }

        /**delete all children files and children directory*/
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error or when the directory cannot be read. That case
        // counts as failure and nothing is deleted.
        if (files == null) {
            return flag;
        }
        // an empty directory is deleted directly
        if (files.length == 0) {
            return dirFile.delete();
        }

        // Deletes children depth-first and stops at the first child that cannot be removed.
        // Children already deleted stay gone; the rest, and this directory, remain.
        for (File file : files) {
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        // The directory itself is removed only after every child was.
        if (!flag) {
            return false;
        }

        return dirFile.delete();
    }

    /**
     * check if is valid email
     *
     * @param str
     */
    public static boolean isValidEmail(String str) {
        String emailReg = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\"
                + ".[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\"
                + ".)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pEmail = Pattern.compile(emailReg);
        Matcher mEmail = pEmail.matcher(str);

        return mEmail.matches();
    }

    /**
     * encode url: characters in the range \u0391-\uFFE5 and "$" are percent-encoded,
     * spaces are replaced with %20
     *
     * @param url
     * @return encoded url
     */
    public static String encodeUrl(String url) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < url.length(); i++) {
                String str = url.substring(i, i + 1);
                if (str.matches("[\u0391-\uFFE5\\$]")) {
                    //non-ASCII character or "$"
                    String encodedStr = Uri.encode(str);
                    // replace swaps every occurrence of the character in the whole string, so
                    // later repeats are already encoded when the loop reaches them. The encoded
                    // form is ASCII ("$" becomes "%24"), so the longer string does not match
                    // again.
                    url = url.replace(str, encodedStr);
                }
            }
            //to support space
            url = url.replace(" ", "%20");
        }

        return url;
    }

    /**
     * exit application
     */
    public static void exitApp(final boolean killProcess) {
        // Releases the business layer before setting the three static flags. System.exit(0) runs
        // only when killProcess is true; otherwise the process keeps running with the flags set.
        BusinessManager.getInstance().release();
        FlagEvent.verbose = true;
        LCConfiguration.flagL = true;
        LCConfiguration.flagJ = true;

        if (killProcess) {
            System.exit(0);
        }
    }

    /**
     * Turns comma-separated weekday keys into display labels and sorts them. Known keys become
     * their label. Unknown keys become "(key)" followed by the unknown label. Null or empty text
     * returns "".
     */
    public static String sortWeekdayText(String text, Context context) {
        if (dayLabels == null) {
            dayLabels = new HashMap<String, String>();
            dayLabels.put(context.getString(R.string.ap_manager_once_key), context.getString(R.string.ap_manager_once_value));
            dayLabels.put(context.getString(R.string.ap_manager_everyday_key), context.getString(R.string.ap_manager_everyday_value));
            dayLabels.put(context.getString(R.string.ap_manager_workday_key), context.getString(R.string.ap_manager_workday_value));
            dayLabels.put(context.getString(R.string.ap_manager_weekend_key), context.getString(R.string.ap_manager_weekend_value));
            dayLabels.put(context.getString(R.string.ap_manager_monday_key), context.getString(R.string.ap_manager_monday_value));
            dayLabels.put(context.getString(R.string.ap_manager_tuesday_key), context.getString(R.string.ap_manager_tuesday_value));
            dayLabels.put(context.getString(R.string.ap_manager_wednesday_key), context.getString(R.string.ap_manager_wednesday_value));
            dayLabels.put(context.getString(R.string.ap_manager_thursday_key), context.getString(R.string.ap_manager_thursday_value));
            dayLabels.put(context.getString(R.string.ap_manager_friday_key), context.getString(R.string.ap_manager_friday_value));
            dayLabels.put(context.getString(R.string.ap_manager_saturday_key), context.getString(R.string.ap_manager_saturday_value));
            dayLabels.put(context.getString(R.string.ap_manager_sunday_key), context.getString(R.string.ap_manager_sunday_value));
            dayLabels.put(context.getString(R.string.ap_manager_unknown_key), context.getString(R.string.ap_manager_unknown_value));
        }

        String result = "";
        if (TextUtils.isEmpty(text)) {
            return result;
        }

        // First pass: build a comma-joined string of labels in input order.
        String[] elements = text.split(",");
        StringBuffer buffer = new StringBuffer();
        for (String label : elements) {
            if (dayLabels.containsKey(label)) {
                if (buffer.length() == 0) {
                    buffer.append(dayLabels.get(label));
                } else {
                    buffer.append(",").append(dayLabels.get(label));
                }
            } else {
                //unknown weekday text
                if (buffer.length() == 0) {
                    // The raw key stays visible in parentheses so unexpected values can still be
                    // seen in the result.
                    buffer.append("(").append(label).append(")").append(dayLabels.get(context.getString(R.string.ap_manager_unknown_key)));
                } else {
                    buffer.append(",").append("(").append(label).append(")").append(dayLabels.get(context.getString(R.string.ap_manager_unknown_key)));
                }
            }
        }
        String newText = buffer.toString();
        // The label string is split again, so a label that itself contains a comma would become
        // several items.
        elements = newText.split(",");
        List<WeekdayItem> list = new ArrayList<WeekdayItem>();
        for (String label : elements) {
            WeekdayItem item = new WeekdayItem();
            item.setLabel(label);

            // Order values rank the labels: Monday to Sunday are 1–7, then weekend 8, workday 9,
            // everyday 10 and once 11. Labels that match none of these, including the "(key)"
            // entries, get no order set here.
            if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_monday_key)))) {
                item.setOrder(1);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_tuesday_key)))) {
                item.setOrder(2);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_wednesday_key)))) {
                item.setOrder(3);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_thursday_key)))) {
                item.setOrder(4);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_friday_key)))) {
                item.setOrder(5);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_saturday_key)))) {
                item.setOrder(6);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_sunday_key)))) {
                item.setOrder(7);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_weekend_key)))) {
                item.setOrder(8);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_workday_key)))) {
                item.setOrder(9);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_everyday_key)))) {
                item.setOrder(10);
            } else if (label.equals(dayLabels.get(context.getString(R.string.ap_manager_once_key)))) {
                item.setOrder(11);
            }

            list.add(item);
        }

        // WeekdayComparator orders the items built above before they are joined again.
        Collections.sort(list, new WeekdayComparator());

        // Rejoins the sorted labels with commas, with no leading separator.
        buffer = new StringBuffer();
        for (WeekdayItem item : list) {
            if (buffer.length() == 0) {
                buffer.append(item.getLabel());
            } else {
                buffer.append(",").append(item.getLabel());
            }
        }

        return buffer.toString();
    }

    /**
     * Compression with weekend grouping turned on.
     */
    public static String compressWeekdays(String text, Context context) {
        return compressWeekdaysOption(text, true, context);
    }

    /**
     * Compresses weekday keys: all seven days become "everyday", Saturday and Sunday become
     * "weekend" when option is true, Monday to Friday become "workday".
     *
     * @param text   weekdays string
     * @param option weekend replace option
     * @return compressed weekdays string
     */
    public static String compressWeekdaysOption(String text, boolean option, Context context) {
        String result = "";
        if (TextUtils.isEmpty(text)) {
            return result;
        }

        StringBuffer buffer = new StringBuffer();
        String[] elements = text.split(",");
        List<String> list = new ArrayList<String>();
        // Copied into a list so membership can be tested with contains. Duplicate keys are kept.
        Collections.addAll(list, elements);

        // once overrides everything: any input containing it compresses to the once key alone, and
        // every other entry is dropped.
        if (list.contains(context.getString(R.string.ap_manager_once_key))) {
            buffer.append(context.getString(R.string.ap_manager_once_key));
        } else {
            // If all seven day keys are present, the result is the everyday key alone, and any
            // other entries are discarded.
            if (list.contains(context.getString(R.string.ap_manager_monday_key)) && list.contains(context.getString(R.string.ap_manager_tuesday_key))
                    && list.contains(context.getString(R.string.ap_manager_wednesday_key)) && list.contains(context.getString(R.string.ap_manager_thursday_key))
                    && list.contains(context.getString(R.string.ap_manager_friday_key)) && list.contains(context.getString(R.string.ap_manager_saturday_key))
                    && list.contains(context.getString(R.string.ap_manager_sunday_key))) {
                buffer.append(context.getString(R.string.ap_manager_everyday_key));
            } else {
                // Weekend is checked before workday. With Saturday and Sunday present and option
                // true, the output is weekend followed by every other entry in input order. For
                // example, Monday,Tuesday,Saturday,Sunday becomes weekend,Monday,Tuesday, and the
                // five work days are not grouped in this branch.
                if (list.contains(context.getString(R.string.ap_manager_saturday_key)) && list.contains(context.getString(R.string.ap_manager_sunday_key))
                        && option) {
                    buffer.append(context.getString(R.string.ap_manager_weekend_key));
                    for (String str : list) {
                        if (!str.equals(context.getString(R.string.ap_manager_saturday_key)) && !str.equals(context.getString(R.string.ap_manager_sunday_key))) {
                            buffer.append(",").append(str);
                        }
                    }
                } else {
                    // If all five work days are present, the output is workday plus any Saturday
                    // or Sunday key, so Mon..Fri,Sat becomes workday,Sat. Entries that are neither
                    // weekday keys nor weekend days are dropped in this branch.
                    if (list.contains(context.getString(R.string.ap_manager_monday_key)) && list.contains(context.getString(R.string.ap_manager_tuesday_key))
                            && list.contains(context.getString(R.string.ap_manager_wednesday_key)) && list.contains(context.getString(R.string.ap_manager_thursday_key))
                            && list.contains(context.getString(R.string.ap_manager_friday_key))) {
                        buffer.append(context.getString(R.string.ap_manager_workday_key));
                        for (String str : list) {
                            if (str.equals(context.getString(R.string.ap_manager_saturday_key)) || str.equals(context.getString(R.string.ap_manager_sunday_key))) {
                                buffer.append(",").append(str);
                            }
                        }
                    } else {
                        // No grouping applies, so the entries are copied in input order.
                        for (String str : list) {
                            if (buffer.length() == 0) {
                                buffer.append(str);
                            } else {
                                buffer.append(",").append(str);
                            }
                        }
                    }
                }
            }
        }

        result = buffer.toString();

        return result;
    }

    /**
     * Expands group keys into single-day keys. Only one group is expanded, checked in the order
     * everyday, weekend, workday. An input holding both the weekend and workday keys therefore
     * expands the weekend and leaves the workday key as it is.
     */
    public static String expandWeekdays(String text, Context context) {
        String result = "";
        if (TextUtils.isEmpty(text)) {
            return result;
        }

        StringBuffer buffer = new StringBuffer();
        String[] elements = text.split(",");
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, elements);
        // everyday discards all other entries and yields the seven day keys from Monday to Sunday.
        if (list.contains(context.getString(R.string.ap_manager_everyday_key))) {
            buffer.append(context.getString(R.string.ap_manager_monday_key));
            buffer.append(",");
            buffer.append(context.getString(R.string.ap_manager_tuesday_key));
            buffer.append(",");
            buffer.append(context.getString(R.string.ap_manager_wednesday_key));
            buffer.append(",");
            buffer.append(context.getString(R.string.ap_manager_thursday_key));
            buffer.append(",");
            buffer.append(context.getString(R.string.ap_manager_friday_key));
            buffer.append(",").append(context.getString(R.string.ap_manager_saturday_key)).append(",").append(context.getString(R.string.ap_manager_sunday_key));
        } else if (list.contains(context.getString(R.string.ap_manager_weekend_key))) {
            // Each weekend key is replaced in place by Saturday,Sunday. Other entries keep their
            // position, so duplicates can appear when Saturday is also listed.
            for (String str : list) {
                if (str.equals(context.getString(R.string.ap_manager_weekend_key))) {
                    if (buffer.length() == 0) {
                        buffer.append(context.getString(R.string.ap_manager_saturday_key)).append(",").append(context.getString(R.string.ap_manager_sunday_key));
                    } else {
                        buffer.append(",").append(context.getString(R.string.ap_manager_saturday_key)).append(",").append(context.getString(R.string.ap_manager_sunday_key));
                    }
                } else {
                    if (buffer.length() == 0) {
                        buffer.append(str);
                    } else {
                        buffer.append(",").append(str);
                    }
                }
            }
        } else if (list.contains(context.getString(R.string.ap_manager_workday_key))) {
            // Each workday key is replaced in place by the five keys Monday to Friday. Other
            // entries keep their position.
            for (String str : list) {
                if (str.equals(context.getString(R.string.ap_manager_workday_key))) {
                    if (buffer.length() == 0) {
                        buffer.append(context.getString(R.string.ap_manager_monday_key));
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_tuesday_key));
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_wednesday_key));
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_thursday_key));
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_friday_key));
                    } else {
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_monday_key));
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_tuesday_key));
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_wednesday_key));
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_thursday_key));
                        buffer.append(",");
                        buffer.append(context.getString(R.string.ap_manager_friday_key));
                    }
                } else {
                    if (buffer.length() == 0) {
                        buffer.append(str);
                    } else {
                        buffer.append(",").append(str);
                    }
                }
            }
        } else {
            // No group key is present, so the entries are copied unchanged.
            for (String str : list) {
                if (buffer.length() == 0) {
                    buffer.append(str);
                } else {
                    buffer.append(",").append(str);
                }
            }
        }

        result = buffer.toString();

        return result;
    }

    /**
     * Returns true only when all of these hold: the other plan exists, both operations are
     * non-null and differ, both times are non-empty and one time string equals or contains the
     * other, and both periods are non-empty. The last step then decides the result from the
     * periods.
     */
    public static boolean isScheduleConflict(FittingPlanInfo scheduleInfo, FittingPlanInfo schedule, BaseFragment baseFragment) {
        boolean result = false;
        FittingInfo.State operation = scheduleInfo.getOperation();
        String weekday = scheduleInfo.getPeriod();
        String time = scheduleInfo.getTime();

        // Plans with the same operation are never reported, even if their times and days overlap.
        if (schedule != null && (operation != null && schedule.getOperation() != null && !operation.equals(schedule.getOperation()))) {
            // Containment is a substring test. For example, a time "08:00" against "08:00-09:00"
            // passes this step.
            if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(schedule.getTime())
                    && (time.equals(schedule.getTime())
                    || time.contains(schedule.getTime())
                    || schedule.getTime().contains(time))) {
                if (!TextUtils.isEmpty(weekday) && !TextUtils.isEmpty(schedule.getPeriod())) {
                    String newWeekday = expandWeekdays(weekday, baseFragment.getActivity());
                    String newWeekday2 = expandWeekdays(schedule.getPeriod(), baseFragment.getActivity());
                    // A period of exactly "once" on either side counts as a conflict without any
                    // day comparison.
                    boolean isOnce = schedule.getPeriod().equals("once") || weekday.equals("once");
                    if (isOnce) {
                        result = true;
                    } else {
                        // Each expanded day key of the first plan is searched as a substring in
                        // the other plan's expanded string, and the first hit ends the loop.
                        String[] elements = newWeekday.split(",");
                        for (String str : elements) {
                            if (newWeekday2.contains(str)) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Finds the process whose name equals the package name and reports whether its importance is
     * exactly IMPORTANCE_FOREGROUND. Other processes of the app, named with a ":suffix", are not
     * matched. A missing service or process list gives false.
     */
    public static boolean isAppInForeground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> psList = am.getRunningAppProcesses();
        if (psList != null) {
            for (ActivityManager.RunningAppProcessInfo pi : psList) {
                if (pi.processName.equals(context.getPackageName())) {
                    return pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Linear search over the running processes. Returns null when the list is null or no entry has
     * the pid.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static String addHttpPrefix(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                return "http://" + url;
            }
        }
        return url;
    }

    /**
     * Acts only when the view's current LayoutParams support margins; otherwise it does nothing.
     * Values are in pixels, and requestLayout applies the change.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mlp.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Priority is val2, then val1, then defaultVal, and null and "" both count as empty. For
     * example, ("d", "a", "") gives "a", and (“d”, null, null) gives "d". defaultVal is returned
     * as given, even if it is empty.
     */
    public static String pickNonEmpty(String defaultVal, String val1, String val2) {
        String res = val2;
        if (res == null || "".equals(res)) {
            res = val1;
        }
        if (res == null || "".equals(res)) {
            res = defaultVal;
        }
        return res;
    }

    /**
     * True if any bit of bitmask is set in flags, not only when all are set. For example,
     * hasFlag(5, 6) computes 5 & 6 = 4, which is true.
     */
    public static boolean hasFlag(int flags, int bitmask) {
        return (flags & bitmask) != 0;
    }

    /**
     * Checks the top activity of the app's stack against the three playback screens; instanceof
     * also matches their subclasses.
     */
    public static boolean isOnMediaPlayScreen() {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        return topActivity != null &&
                (topActivity instanceof MediaPlayActivity
                        || topActivity instanceof com.mm.android.playmodule.MediaPlayActivity
                        || topActivity instanceof SinglePlayActivity);
    }

    /**
     * Looks up both the device and the channel in the device cache, so an unknown id gives false.
     */
    public static boolean isVideoMonitorAvailable(String deviceId, String channelId) {
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
        if (device != null && channel != null) {
            // An unshared channel always allows video. A shared channel allows it only when its
            // share functions include the videoMonitor function name.
            boolean isSharedVideo = channel.isShared()
                    && channel.getShareFunctions().contains(DHDevice.Function.videoMonitor.name());
            boolean noShared = !channel.isShared();
            return isSharedVideo || noShared;
        }
        return false;
    }

    /**
     * Deletes children before their parent. Unlike deletePath, it ignores every failed delete and
     * reports nothing, so entries that cannot be removed simply stay.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
