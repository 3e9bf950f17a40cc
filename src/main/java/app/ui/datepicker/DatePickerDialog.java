/*
 * Builds a bottom-anchored dialog with year, month and day wheels, and reports the chosen date or
 * a cancel to a DatePickerListener. A Builder gathers the initial selection, optional bounds and
 * the listener. Its create() inflates the layout, fills each wheel with zero-padded strings and
 * wires the buttons. Year and month changes share one listener that clamps them to the bounds and
 * rebuilds the day list to the month's real length, while day changes run a second listener that
 * clamps the day. The wheels end up in a PickerState, from which the confirm button reads back
 * three numbers.
 */
package app.ui.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welnovel.mydatepicker.LoopView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends Dialog {

    /**
     * These are static, so every dialog shares them. The year wheel lists maxYear - minYear + 1
     * entries, 201 by default, and a year's index is its value minus minYear. Inside Builder these
     * names are shadowed by the Builder's own fields, hence the qualified DatePickerDialog.minYear
     * there.
     */
    public static int minYear = 1900, maxYear = 2100;

    public static int getMaxYear() {
        return maxYear;
    }

    public static int getMinYear() {
        return minYear;
    }

    /**
     * onDateSelected gets {year, month, day} with month counted from 1; onCancel runs only from
     * the cancel button, after the dialog is dismissed.
     */
    public interface DatePickerListener {
        void onDateSelected(int[] date);

        void onCancel();
    }

    public DatePickerDialog(Context context, int style) {
        super(context, style);
    }

    public final void onConfirm(PickerState state) {

    }

    /**
     * create() calls this as its last step, after the wheels are stored in the state.
     */
    public static void confirm(DatePickerDialog dialog, PickerState state) {
        dialog.onConfirm(state);
    }

    /**
     * Holds the wheels, listener and flags for one dialog. create() stores the wheels here and
     * readSelectedValues reads them back, so the views are null until create() has run. Each
     * setter returns the value it stores.
     */
    public static final class PickerState {
        public LoopView yearView;
        public LoopView monthView;
        public LoopView dayView;
        public DatePickerListener listener;
        /**
         * Both flags default to true and no Builder method changes them; cancelable drives
         * back-press and outside-touch dismissal, and darkTheme picks the dialog style.
         */
        public boolean cancelable = true;
        public boolean darkTheme = true;

        public static LoopView getYearView(PickerState state) {
            return state.yearView;
        }

        public static LoopView setYearView(PickerState state, LoopView yearView) {
            state.yearView = yearView;
            return yearView;
        }

        public static boolean isCancelable(PickerState state) {
            return state.cancelable;
        }

        public static LoopView getMonthView(PickerState state) {
            return state.monthView;
        }

        public static LoopView setMonthView(PickerState state, LoopView monthView) {
            state.monthView = monthView;
            return monthView;
        }

        public static LoopView getDayView(PickerState state) {
            return state.dayView;
        }

        public static LoopView setDayView(PickerState state, LoopView dayView) {
            state.dayView = dayView;
            return dayView;
        }

        public static DatePickerListener getListener(PickerState state) {
            return state.listener;
        }

        public static DatePickerListener setListener(PickerState state, DatePickerListener listener) {
            state.listener = listener;
            return listener;
        }

        public static boolean isDarkTheme(PickerState state) {
            return state.darkTheme;
        }
    }


    public static class Builder {

        public final PickerState state;
        public final Context context;
        /**
         * Initial selection, where null means the fallback. year becomes an index by subtracting
         * the dialog's minYear; month and day go to setCurrentItem as given.
         */
        public Integer year;
        public Integer month;
        public Integer day;

        /**
         * Bounds enforced by the wheel listeners, where null means no bound. Only the maximums
         * have setters; a minimum applies once its field is assigned. Month and day bounds count
         * from 1 and are checked only on the boundary year, and for days also on the boundary
         * month.
         */
        public Integer minYear;

        public Integer maxYear;

        public Integer minMonth;

        public Integer maxMonth;

        public Integer minDay;

        public Integer maxDay;


        public Builder(Context cxt) {
            this.context = cxt;
            this.state = new PickerState();
        }

        /**
         * 生成二位日期
         *
         * @param fromInclusive 起始值
         * @param period        生成个数
         * @return 补零后的字符串列表
         */
        public static List<String> buildPaddedRange(final int fromInclusive, final int period) {
            // Numbers below 10 get a leading zero: (1, 3) gives "01", "02", "03", and (1900, 201)
            // gives "1900" to "2100". A period of 0 gives an empty list, a negative period throws
            // NegativeArraySizeException, and the returned list is fixed-size.
            String[] result = new String[period];
            int index = 0;
            for (int i = fromInclusive; i < fromInclusive + period; i++) {
                result[index++] = (i < 10 ? "0" + i : "" + i);
            }

            return Arrays.asList(result);
        }

        /**
         * 设置最大年
         *
         * @param maxYear 年
         */
        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /**
         * 设置最大可选月
         */
        public Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        /**
         * 设置最大可选日
         */
        public Builder setMaxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        /**
         * 设选中置年份
         */
        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        /**
         * 设置选中月份
         */
        public Builder setMonth(int month) {
            this.month = month;
            return this;
        }

        /**
         * 设置选中日份
         */
        public Builder setDay(int day) {
            this.day = day;
            return this;
        }

        public Builder setListener(DatePickerListener listener) {
            PickerState.setListener(state, listener);
            return this;
        }

        /**
         * 创建视图
         */
        public DatePickerDialog create() {

            // 创建 dialog
            final DatePickerDialog dialog = new DatePickerDialog(context, PickerState.isDarkTheme(state) ? ThemeRes.darkTheme : ThemeRes.lightTheme);

            // 加载 布局
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the root's layout attributes are not applied; the
            // window parameters set further down decide size and position.
            View rootView = inflater.inflate(DialogLayoutRes.dialogLayout, null);

            // 两个按钮的 操作
            rootView.findViewById(ViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PickerState.getListener(state).onCancel();
                }
            });


            Calendar cal = Calendar.getInstance();

            // 初始化 日的滚轴
            final LoopView dayView = rootView.findViewById(ViewIds.dayPicker);
            // Placeholder of 31 days, so any day can be selected here. The year/month listener
            // rebuilds this list to the real month length, first at the end of create().
            List<String> dayArrays = buildPaddedRange(1, 31);
            dayView.setArrayList(dayArrays);

            // 按请求,否则 当前日
            if (day != null) {
                dayView.setCurrentItem(day);
            } else {
                // DAY_OF_MONTH counts from 1, so the 15th becomes index 14.
                dayView.setCurrentItem(cal.get(Calendar.DAY_OF_MONTH) - 1);
            }

            //初始化 年份
            final LoopView yearView = rootView.findViewById(ViewIds.yearPicker);
            List<String> yearArrays = buildPaddedRange(DatePickerDialog.getMinYear(),
                    DatePickerDialog.getMaxYear() - DatePickerDialog.getMinYear() + 1);
            yearView.setArrayList(yearArrays);

            // 按请求 显示对应年份
            if (year != null) {
                // Example: year 2000 with minYear 1900 selects index 100. Without a year, the
                // wheel opens on its last entry, maxYear.
                yearView.setCurrentItem(year - DatePickerDialog.getMinYear());
            } else {
                yearView.setCurrentItem(DatePickerDialog.getMaxYear() - DatePickerDialog.getMinYear());
            }
            yearView.disableLoop();

            //初始化 月份 滚轴
            final LoopView monthView = rootView.findViewById(ViewIds.monthPicker);
            List<String> monthArrays = buildPaddedRange(1, 12);
            monthView.setArrayList(monthArrays);
            if (month != null) {
                monthView.setCurrentItem(month);
            } else {
                // Calendar.MONTH is zero-based, so it is already an index: March is 2 and selects
                // "03".
                monthView.setCurrentItem(cal.get(Calendar.MONTH));
            }
            monthView.disableLoop();

            // 监听器 定义
            LoopListener listener = new LoopListener() {
                // Runs when the year or month wheel settles, and once at the end of create().
                // Clamping comes first because the day count is computed from the corrected year
                // and month values read afterwards.
                @Override
                public void onItemSelected(int index) {
                    Calendar calendar = Calendar.getInstance();
                    // These minYear and maxYear are the Builder's fields. A bounded year becomes
                    // an index by subtracting the static list start, so Builder minYear 2000 gives
                    // index 100; likewise minMonth 3 gives index 2, which shows "03".
                    if (minYear != null) {
                        // 在最小的年月中,修正合适的日期与月
                        if (Integer.parseInt(yearView.getCurrentItemValue()) == minYear) {
                            if (minMonth != null && Integer.parseInt(monthView.getCurrentItemValue()) < minMonth) {
                                monthView.setCurrentItem(minMonth - 1);
                            }
                        } else {
                            if (Integer.parseInt(yearView.getCurrentItemValue()) < minYear) {
                                // 年份小于最小年份，修正
                                yearView.setCurrentItem(minYear - DatePickerDialog.minYear);
                            }
                        }
                    }
                    // Mirrors the lower-bound step: a year past maxYear jumps to maxYear's index,
                    // and on maxYear itself a later month drops to index maxMonth - 1.
                    if (maxYear != null) {
                        // 在最大年月之中,修正合适的日期与月
                        if (Integer.parseInt(yearView.getCurrentItemValue()) == maxYear) {
                            if (maxMonth != null && Integer.parseInt(monthView.getCurrentItemValue()) > maxMonth) {
                                monthView.setCurrentItem(maxMonth - 1);
                            }
                        } else {
                            // 年份大于最大年份，矫正
                            if (Integer.parseInt(yearView.getCurrentItemValue()) > maxYear) {
                                yearView.setCurrentItem(maxYear - DatePickerDialog.minYear);
                            }
                        }
                    }

                    int year = Integer.parseInt(yearView.getCurrentItemValue());
                    // 设定总天数
                    int month = Integer.parseInt(monthView.getCurrentItemValue()) - 1;
                    // Month is zero-based here. Rolling DATE down from the 1st wraps to the
                    // month's last day without touching month or year, so February of a leap year
                    // gives 29 and April gives 30.
                    calendar.set(year, month, 1);
                    // 新的最大日期
                    calendar.roll(Calendar.DATE, false);
                    int maxDate = calendar.get(Calendar.DATE);
                    // 获取当前选择的索引
                    int curDate = dayView.getCurrentItem();
                    // Rebuilding resets the list, so the previous index is restored afterwards. An
                    // index past the new list (maxDate or more) is moved to maxDate - 1, the last entry.
                    dayView.setArrayList(buildPaddedRange(1, maxDate));
                    // Example: day 31 (index 30) was selected and a 30-day month is chosen; 30 >=
                    // 30, so the index becomes 29, which is day 30.
                    if (curDate >= maxDate) {
                        dayView.setCurrentItem(maxDate - 1);
                    } else {
                        dayView.setCurrentItem(curDate);
                    }
                }
            };


            // Runs when the day wheel settles. It acts only when all three bounds on one side are
            // set and year and month sit on that boundary, moving the day to index minDay - 1 or
            // maxDay - 1. Month length is handled by the year/month listener, not here.
            LoopListener pickerListener = new LoopListener() {
                @Override
                public void onItemSelected(int index) {
                    if (minYear != null && minMonth != null && minDay != null && Integer.parseInt(yearView.getCurrentItemValue())
                            == minYear && Integer.parseInt(monthView.getCurrentItemValue()) == minMonth) {
                        if (Integer.parseInt(dayView.getCurrentItemValue()) < minDay) {
                            dayView.setCurrentItem(minDay - 1);
                        }
                    }
                    if (maxYear != null && maxMonth != null && maxDay != null && Integer.parseInt(yearView.getCurrentItemValue())
                            == maxYear && Integer.parseInt(monthView.getCurrentItemValue()) == maxMonth) {
                        if (Integer.parseInt(dayView.getCurrentItemValue()) > maxDay) {
                            dayView.setCurrentItem(maxDay - 1);
                        }
                    }
                }
            };

            yearView.setListener(listener);
            monthView.setListener(listener);

            dayView.setListener(pickerListener);
            // Cuts the day list to the opening year and month before the dialog shows.
            listener.onItemSelected(yearView.getCurrentItem());

            // 点击确认的 行为
            View done = rootView.findViewById(ViewIds.confirmButton);
            // Reads the wheels at click time, by which point create() has stored them; the dialog
            // is dismissed before the listener runs.
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PickerState.getListener(state).onDateSelected(readSelectedValues());
                }
            });

            // 设定window的参数
            Window window = dialog.getWindow();
            // Zero decor padding, width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT) make the
            // dialog span the screen width at its natural height, and gravity pins it to the
            // bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = -1;
            layoutParams.height = -2;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(ThemeRes.windowAnimation);

            // 为 dialog设置布局
            dialog.setContentView(rootView);
            // Back press and outside touch both follow the cancelable flag; these dismissals do
            // not call the listener's onCancel.
            dialog.setCanceledOnTouchOutside(PickerState.isCancelable(state));
            dialog.setCancelable(PickerState.isCancelable(state));

            // 保存三个滚轴的引用
            PickerState.setYearView(state, yearView);
            PickerState.setMonthView(state, monthView);
            PickerState.setDayView(state, dayView);

            DatePickerDialog.confirm(dialog, state);
            return dialog;
        }


        /**
         * Parses the wheels' current strings, so month counts from 1 and leading zeros drop ("03"
         * becomes 3). Needs create() to have stored the wheels first.
         */
        public final int[] readSelectedValues() {
            int year = Integer.parseInt(PickerState.getYearView(state).getCurrentItemValue());
            int month = Integer.parseInt(PickerState.getMonthView(state).getCurrentItemValue());
            int day = Integer.parseInt(PickerState.getDayView(state).getCurrentItemValue());
            return new int[]{year, month, day};
        }
    }
}
