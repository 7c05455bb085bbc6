/*
 * Shows a list of actions as buttons in a panel anchored to the bottom of the screen, with a title
 * and a cancel button. Its layout is built by init, which runs from the setContentView hook
 * inherited from BaseDialog; setItem and setTitleText use the views init creates, so they work
 * only after that. setItem rebuilds one button per item, and a tap sends the item's id to the
 * listener and then dismisses. The cancel button, a tap on the root view and a touch outside also
 * dismiss.
 */
package com.mivitra.yimiba.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.IDisplayUtil;
import com.mivitra.yimiba.R;

import java.util.List;

public class OperaterDialog extends BaseDialog {

    private View mainView;
    private Button cancelBtn;
    private LinearLayout itemLayout;
    private List<OperaterItem> itemList;
    private OperaterListener listener;
    private Button titleBtn;

    public OperaterDialog(Context context) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView() {
        init();
    }

    @Override
    public void findView() {
    }

    private void init() {
        mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_operater_layout, null);
        titleBtn = (Button) mainView.findViewById(R.id.title);
        cancelBtn = (Button) mainView.findViewById(R.id.btn_cancel);
        itemLayout = (LinearLayout) mainView.findViewById(R.id.item_layout);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap on the root layout that no child button handles also dismisses.
        mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mainView);
    }

    @Override
    public void show() {
        // Window placement is set before super.show(): bottom gravity, the popup animation, and a
        // width taken from IDisplayUtil.SCREEN_W.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogPopupAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = IDisplayUtil.SCREEN_W;
        window.setAttributes(lp);
        super.show();
    }

    public void setItem(List<OperaterItem> itemList, OperaterListener listener) {
        this.itemList = itemList;
        this.listener = listener;
        setItemLayout();
    }

    private void setItemLayout() {
        // Old rows are removed first, so calling setItem again replaces the buttons instead of
        // adding to them; a null or empty list leaves the panel with no items.
        itemLayout.removeAllViews();
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_operater_item_layout, null);
            final OperaterItem operaterItem = itemList.get(i);
            Button itemBtn = (Button) view.findViewById(R.id.btn_item);
            // Only the last row gets the bottom background; with three items, rows 0 and 1 use the
            // middle selector and row 2 the bottom one.
            itemBtn.setBackgroundResource(i == size - 1 ? R.drawable.dialog_operater_bottom_item_selector : R.drawable.dialog_operater_mid_item_selector);
            itemBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Without a listener the tap only dismisses.
                        listener.operater(operaterItem.id);
                    }
                    dismiss();
                }
            });
            itemBtn.setText(operaterItem.name);
            // A color of 0 keeps the layout's text color, so fully transparent text (ARGB 0)
            // cannot be requested.
            if (operaterItem.color != 0) {
                itemBtn.setTextColor(operaterItem.color);
            }
            itemLayout.addView(view);
        }
    }

    // ////////////////////////////////////
    // GETTER & SETTER
    // ////////////////////////////////////

    public View getMainView() {
        return mainView;
    }

    public void setTitleText(String title) {
        titleBtn.setText(title);
    }

    // ////////////////////////////////////
    // Inner Class
    // ////////////////////////////////////
    public class OperaterItem {
        /**
         * A non-static inner class, so items are created through a dialog instance, as dialog.new
         * OperaterItem(...); name becomes the button text and id is what the listener receives.
         */
        String name;
        int id;
        int color;

        public OperaterItem(String name, int id) {
            this.name = name;
            this.id = id;
        }

        /**
         * The two-argument constructor leaves color at 0, which setItemLayout treats as no custom
         * color.
         */
        public OperaterItem(String name, int id, int color) {
            this.name = name;
            this.id = id;
            this.color = color;
        }

    }

    // ////////////////////////////////////
    // Inner Interface
    // ////////////////////////////////////
    public interface OperaterListener {
        /**
         * 操作监听
         */
        public void operater(int id);
    }
}
