/*
 * Builds a full-screen popup menu from ct_menu_more_popup_window and shows only the rows whose
 * view ids the caller lists. Each shown row reports its id through onSelected, may start an
 * activity from the host activity, and then hides the popup. The top spacer, the left button and
 * the item area only close it. showPopupWindow places the popup against the right edge of the
 * screen using calculatePopWindowPos: below the anchor view, or above it when the space below is
 * too small.
 */
package com.lorsarix.alaxiu.contact.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.activity.ScanCodeFragmentActivity;
import com.lorsarix.alaxiu.home.activity.ScanXinQingActivity;
import com.lorsarix.alaxiu.yinzi.activity.YinZiCreatingActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuMorePopupWindow {

    /**
     * Anchor used to compute the placement each time the popup is shown.
     */
    private View positionView;
    /**
     * Host activity; it inflates the layout and launches the scan and create screens, so request
     * codes 3 and 5 come back to its onActivityResult.
     */
    private Activity ac;

    /**
     * May be null; every call on it is guarded.
     */
    MenuMorePopupWindowPupListener listener;


    PopupWindow window;
    View contentView;
    /**
     * showIds must hold at least one id, and its last entry must be one of the six row ids. That
     * entry's divider is looked up and hidden at the end, so an empty list or an unknown last id
     * throws there. The list order, not the layout order, decides which divider is hidden.
     */
    public MenuMorePopupWindow(final Activity ac,
                               boolean marginTop,  //控制距离屏幕顶部距离
                               List<Integer> showIds,     // 展示的列表项目id
                               View positionView,   //popUpwindow弹出位置 上方或者下方
                               MenuMorePopupWindowPupListener listener
                               ) {

        this.positionView = positionView;
        this.ac = ac;
        this.listener = listener;

        contentView = LayoutInflater.from(ac).inflate(R.layout.ct_menu_more_popup_window, null);

        // The window fills the screen; the menu's own size is measured separately when the popup
        // is placed.
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        window = new PopupWindow(contentView, width, height);


        // This is replaced by mypopwindow_anim_style each time showPopupWindow runs.
        window.setAnimationStyle(android.R.style.Animation_Translucent);
        window.update();
        // With marginTop the spacer above the menu becomes 25 dp tall, converted to pixels by
        // ViewUtil.dip2px. Otherwise it keeps its layout height.
        if (marginTop) {
            LinearLayout linearLayout = contentView.findViewById(R.id.linear_marginTop);
            ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
            params.height = ViewUtil.dip2px(ac, 25);
            linearLayout.setLayoutParams(params);
        }

        // Focusable so the window receives the back key. Outside touches close it together with
        // the transparent background set below; on older platform levels a PopupWindow handles
        // outside touches and back only when it has a background.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // hidePopupWindow fires the OnDismissListener below, so this tap calls dismiss() twice.
        // Listeners must tolerate repeated calls.
        contentView.findViewById(R.id.linear_marginTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();

                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        // Every close path, including back and outside touches, ends here, so dismiss() runs at
        // least once per close.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        // Here dismiss() runs before the window closes and then again from the dismiss listener.
        contentView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.dismiss();
                }
                hidePopupWindow();
            }
        });

        // A tap on linear_item that no row consumes closes the popup.
        contentView.findViewById(R.id.linear_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        // Maps each row id to its divider view, so the divider of the last listed id can be hidden
        // afterwards.
        Map<Integer, View> dividerMap = new HashMap<>();

        dividerMap.put(R.id.menu_scan_ming_pian, contentView.findViewById(R.id.menu_scan_ming_pian_diver));
        LinearLayout menuScanMingPian = contentView.findViewById(R.id.menu_scan_ming_pian);
        // The same pattern repeats for each row: listed ids are shown and wired, and all others
        // are hidden and get no click listener.
        if (showIds.contains(R.id.menu_scan_ming_pian)) {
            menuScanMingPian.setVisibility(View.VISIBLE);
            menuScanMingPian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // onSelected runs before the activity starts and before the popup hides.
                        listener.onSelected(R.id.menu_scan_ming_pian);
                    }
                    // Request code 3 here and 5 in the next row let the host tell the two scan
                    // results apart.
                    ac.startActivityForResult(ScanCodeFragmentActivity.getIntent(ac), 3);
                    hidePopupWindow();
                }
            });
        } else {
            menuScanMingPian.setVisibility(View.GONE);
        }


        dividerMap.put(R.id.menu_scan_xin_qin, contentView.findViewById(R.id.menu_scan_xin_qin_diver));
        LinearLayout menuScanXinQin = contentView.findViewById(R.id.menu_scan_xin_qin);
        if (showIds.contains(R.id.menu_scan_xin_qin)) {
            menuScanXinQin.setVisibility(View.VISIBLE);
            menuScanXinQin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(R.id.menu_scan_xin_qin);
                    }
                    ac.startActivityForResult(ScanXinQingActivity.getIntent(ac), 5);
                    hidePopupWindow();
                }
            });
        } else {
            menuScanXinQin.setVisibility(View.GONE);
        }

        dividerMap.put(R.id.menu_create_yin_zi, contentView.findViewById(R.id.menu_create_yin_zi_diver));
        LinearLayout menuCreateYinZi = contentView.findViewById(R.id.menu_create_yin_zi);
        if (showIds.contains(R.id.menu_create_yin_zi)) {
            menuCreateYinZi.setVisibility(View.VISIBLE);
            menuCreateYinZi.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSelected(R.id.menu_create_yin_zi);
                }
                // Started without a request code, unlike the two scan rows.
                ac.startActivity(YinZiCreatingActivity.getIntent(ac));
                hidePopupWindow();
            });
        }else {
            menuCreateYinZi.setVisibility(View.GONE);
        }

        dividerMap.put(R.id.menu_user_invite, contentView.findViewById(R.id.menu_user_invite_diver));
        LinearLayout menuUserInvite = contentView.findViewById(R.id.menu_user_invite);
        if (showIds.contains(R.id.menu_user_invite)) {
            menuUserInvite.setVisibility(View.VISIBLE);
            menuUserInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This row and the next two only report their id and close; the listener does
                    // the actual work.
                    if (listener != null) {
                        listener.onSelected(R.id.menu_user_invite);
                    }
                    hidePopupWindow();
                }
            });
        } else {
            menuUserInvite.setVisibility(View.GONE);
        }

        dividerMap.put(R.id.menu_user_add, contentView.findViewById(R.id.menu_user_add_diver));
        LinearLayout menuUserAdd = contentView.findViewById(R.id.menu_user_add);
        if (showIds.contains(R.id.menu_user_add)) {
            menuUserAdd.setVisibility(View.VISIBLE);
            menuUserAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(R.id.menu_user_add);
                    }
                    hidePopupWindow();
                }
            });
        } else {
            menuUserAdd.setVisibility(View.GONE);
        }

        dividerMap.put(R.id.menu_user_report, contentView.findViewById(R.id.menu_user_report_diver));
        LinearLayout menuUserReport = contentView.findViewById(R.id.menu_user_report);
        if (showIds.contains(R.id.menu_user_report)) {
            menuUserReport.setVisibility(View.VISIBLE);
            menuUserReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(R.id.menu_user_report);
                    }
                    hidePopupWindow();
                }
            });
        } else {
            menuUserReport.setVisibility(View.GONE);
        }

        dividerMap.put(R.id.menu_user_blacklist, contentView.findViewById(R.id.menu_user_blacklist_diver));
        LinearLayout menuUserBlacklist = contentView.findViewById(R.id.menu_user_blacklist);
        if (showIds.contains(R.id.menu_user_blacklist)) {
            menuUserBlacklist.setVisibility(View.VISIBLE);
            menuUserBlacklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(R.id.menu_user_blacklist);
                    }
                    hidePopupWindow();
                }
            });
        } else {
            menuUserBlacklist.setVisibility(View.GONE);
        }

        //去除最后一个分割线
        dividerMap.get(showIds.get(showIds.size() - 1)).setVisibility(View.GONE);

    }



    /**
     * Dismisses only a showing window, so repeated calls do nothing and do not fire the dismiss
     * listener again.
     */
    public void hidePopupWindow() {

        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShow() {
        if (window != null && window.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * The slide animation is set just before showing, and the position is recomputed each time, so
     * an anchor that moved since the last show is followed.
     */
    public void showPopupWindow() {

        if (window != null) {
            window.setAnimationStyle(R.style.mypopwindow_anim_style);
            // With Gravity.NO_GRAVITY, showAtLocation puts the window's top-left corner at these
            // screen coordinates.
            int[] pos = calculatePopWindowPos(positionView, contentView);
            window.showAtLocation(positionView, Gravity.NO_GRAVITY, pos[0], pos[1]);
        }

    }


    /**
     * 计算出来的位置，y方向就在anchorView的上面和下面对齐显示，x方向就是与屏幕右边对齐显示
     *
     * @param anchorView  呼出window的view
     * @param contentView window的内容布局
     * @return window显示的左上角的xOff, yOff坐标
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ViewUtil.getScreenHeight(anchorView.getContext());
        final int screenWidth = ViewUtil.getScreenWidth(anchorView.getContext());
        // 计算contentView的高宽
        contentView.measure(0, 0);
        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();

        // The popup opens upward when the space under the anchor is smaller than the content. Take
        // a 1920-pixel screen and a 300-pixel menu: an anchor at y 1700 and 100 tall leaves 120
        // below, so y becomes 1700 - 300 = 1400. An anchor at y 200 leaves 1620, so y becomes 200
        // + 100 = 300.
        final boolean onBottom = screenHeight - anchorLoc[1] - anchorHeight < measuredHeight;
        // 判断需要向上弹出还是向下弹出显示
        if (onBottom) {
            // x is the same in both cases: a 400-pixel-wide menu on a 1080-pixel-wide screen
            // starts at 680, flush with the right edge.
            windowPos[0] = screenWidth - measuredWidth;
            windowPos[1] = anchorLoc[1] - measuredHeight;
        } else {
            windowPos[0] = screenWidth - measuredWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }



    /**
     * dismiss() may arrive more than once for one close. onSelected receives the row's view id
     * before the row acts.
     */
    public interface MenuMorePopupWindowPupListener {
        void dismiss();
        void onSelected(int id);
    }


}
