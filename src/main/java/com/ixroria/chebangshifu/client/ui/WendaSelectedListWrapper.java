/*
 * Caches the child views of one selected-answers row, looking each one up by id in the row view
 * only on its first request. A lookup that finds nothing leaves the field null, so it is tried
 * again on the next call. WendaSelectedListAdapter makes one wrapper per row and reads all of that
 * row's views through it.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

public class WendaSelectedListWrapper {

    View base;
    TextView content = null;
    TextView title = null;
    TextView dates = null;
    ImageView img_logo = null;
    LinearLayout layout = null;
    LinearLayout dateslayout = null;
    TextView selectid = null;


    WendaSelectedListWrapper(View base) {
        this.base = base;
    }

    TextView getDates() {
        if (dates == null) {
            dates = (TextView) base.findViewById(R.id.dates);
        }
        return (dates);
    }

    TextView getTitle() {
        if (title == null) {
            title = (TextView) base.findViewById(R.id.title);
        }
        return (title);
    }

    TextView getContent() {
        if (content == null) {
            content = (TextView) base.findViewById(R.id.content);
        }
        return (content);
    }

    TextView getSelectid() {
        if (selectid == null) {
            selectid = (TextView) base.findViewById(R.id.selectid);
        }
        return (selectid);
    }

    ImageView getImg_logo() {
        if (img_logo == null) {
            img_logo = (ImageView) base.findViewById(R.id.img_logo);
        }
        return (img_logo);
    }


    /**
     * Looks up line_select, not an id named layout; the adapter attaches the row's click listener
     * to this view.
     */
    LinearLayout getLayout() {
        if (layout == null) {
            layout = (LinearLayout) base.findViewById(R.id.line_select);
        }
        return (layout);
    }

    LinearLayout getDateslayout() {
        if (dateslayout == null) {
            dateslayout = (LinearLayout) base.findViewById(R.id.dateslayout);
        }
        return (dateslayout);
    }


}
