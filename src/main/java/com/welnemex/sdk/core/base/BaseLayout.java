/*
 * Base of the SDK's pages shown inside a BaseDialog. init runs initPresenter, then initView,
 * which sets the dialog's content and wires the views. It listens for clicks, and for touches to
 * give the touched view a pressed look. The dialog calls onDestroy when it is dismissed.
 */
package com.welnemex.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public abstract class BaseLayout implements View.OnClickListener, View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.6f;

    protected final Context mCtx;
    protected final Activity mGameAct;

    public BaseLayout(Activity gameAct) {
        mGameAct = gameAct;
        mCtx = gameAct;
    }

    public void init(BaseDialog dialog) {
        initPresenter();
        initView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        // false lets the click still reach onClick
        return false;
    }

    public void onDestroy() {
    }

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void saveState();

    protected abstract void restoreState();

    protected abstract void onLoadingDialogCancel();

    public abstract void onPresentSuccess(int taskId, BaseEntity.Response response);

    public abstract void onPresentError(int taskId, ErrorInfo errorInfo);
}
