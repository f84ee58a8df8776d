/*
 * Caches the child views of one list row, looking each one up by id in the row view only on its
 * first request. Every getter checks its field for null, calls findViewById on base and stores the
 * result, so repeated calls reuse the same view. When an id is not in the row, the field stays
 * null and each later call searches again.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

public class WendaListWrapper {

    /**
     * The row view that every lookup searches; the constructor sets it once.
     */
    View base;
    TextView title = null;
    TextView dateline = null;
    TextView qusername=null;
    TextView answers = null;
    TextView scopename = null;
    ImageView user_icon = null;
    RelativeLayout layout = null;
    TextView selectid = null;
    TextView selectid2 = null;

    WendaListWrapper(View base) {
        this.base = base;
    }

    TextView getTitle() {
        if (title == null) {
            title = (TextView) base.findViewById(R.id.title);
        }
        return (title);
    }

    TextView getDateLine() {
        if (dateline == null) {
            dateline = (TextView) base.findViewById(R.id.dateline);
        }
        return (dateline);
    }
    TextView getQusername() {
        if (qusername == null) {
            qusername = (TextView) base.findViewById(R.id.qusername);
        }
        return (qusername);
    }


    TextView getAnswers() {
        if (answers == null) {
            answers = (TextView) base.findViewById(R.id.answers);
        }
        return (answers);
    }

    TextView getScopename() {
        if (scopename == null) {
            scopename = (TextView) base.findViewById(R.id.scopename);
        }
        return (scopename);
    }
    ImageView getUser_icon() {
        if (user_icon == null) {
            user_icon = (ImageView) base.findViewById(R.id.user_icon);
        }
        return (user_icon);
    }


    RelativeLayout getLayout() {
        if (layout == null) {
            layout = (RelativeLayout) base.findViewById(R.id.layout);
        }
        return (layout);
    }

    /**
     * selectid2 below works the same way with its own id. Each getter casts the view it finds, so
     * a different widget type under that id throws ClassCastException.
     */
    TextView getSelectid() {
        if (selectid == null) {
            selectid = (TextView) base.findViewById(R.id.selectid);
        }
        return (selectid);
    }
    TextView getSelectid2() {
        if (selectid2 == null) {
            selectid2 = (TextView) base.findViewById(R.id.selectid2);
        }
        return (selectid2);
    }



}
