/*
 * Caches the child views of one list row: the root is stored at construction, and each getter
 * looks up its view by id on the first call and then returns the stored reference.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

/**
 * 列表项控件的缓存
 */
public class QuestioninproListWrapper
{
    View base;
    RelativeLayout line_select;
    TextView title; //标题
    TextView content; //内容
    TextView selectid;

    /**
     * Takes the row's inflated root; no lookups happen until a getter is called.
     */
    QuestioninproListWrapper(View root)
    {
        base = root;
    }

    //选择状态标志
    RelativeLayout getLineselect()
    {
        // A row without this id keeps returning null and repeats the lookup on each call.
        if (line_select == null)
        {
            line_select = (RelativeLayout)base.findViewById(R.id.line_select);
        }
        return line_select;
    }

    //标题
    TextView getTitle()
    {
        if (title == null)
        {
            title = (TextView)base.findViewById(R.id.title);
        }
        return title;
    }

    //内容
    TextView getContent()
    {
        if (content == null)
        {
            content = (TextView)base.findViewById(R.id.content);
        }
        return content;
    }

    //选择标识
    TextView getSelectid()
    {
        if (selectid == null)
        {
            selectid = (TextView)base.findViewById(R.id.selectid);
        }
        return selectid;
    }
}
