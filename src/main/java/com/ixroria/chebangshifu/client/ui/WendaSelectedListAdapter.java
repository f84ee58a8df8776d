/*
 * Binds a list of JSON objects to rows of the wendaselectedlist_row layout and opens
 * WendaselectedShow for a tapped row. getView inflates a row, reads its views through
 * WendaSelectedListWrapper and fills the title, the HTML content, an optional date and an optional
 * picture from the item's JSON. It then writes the row's position into the selectid view. The
 * click listener on the row's line_select layout reads that position text back to find the item,
 * and passes its "cnewsid" value as the "id" extra.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WendaSelectedListAdapter extends ArrayAdapter {

    ArrayList<JSONObject> updates;
    Activity context;
    LayoutInflater inflater;
    TextView title;
    TextView dates;
    TextView content;
    LinearLayout dateslayout;
    LinearLayout layout;
    TextView selectid;
    private final ImageDownloader imageDownloader;
    ImageView img_logo;
    JSONObject u;

    public WendaSelectedListAdapter(Activity context,
                                    ArrayList<JSONObject> Updates) {
        // ArrayAdapter is given the same list, and the count and item overrides below read it
        // directly through updates.
        super(context, R.layout.wendaselectedlist_row, Updates);
        inflater = LayoutInflater.from(context);
        this.context = context;
        updates = Updates;
        this.imageDownloader = new ImageDownloader(context);

    }

    @Override
    public int getCount() {
        return (updates.size());
    }

    @Override
    public Object getItem(int position) {
        return (updates.get(position));
    }

    @Override
    public long getItemId(int position) {
        return (position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used: every call makes a new row and wrapper, so each row holds its
        // own click listener.
        View row = inflater.inflate(R.layout.wendaselectedlist_row, null);

        WendaSelectedListWrapper wrapper = new WendaSelectedListWrapper(row);
        row.setTag(wrapper);
        row.setClickable(true);

        u = updates.get(position);


        title = wrapper.getTitle();
        dates = wrapper.getDates();
        content = wrapper.getContent();

        dateslayout = wrapper.getDateslayout();

        img_logo = wrapper.getImg_logo();


        layout = wrapper.getLayout();

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first child of the row holds the item position as text
                TextView selectid = (TextView) ((LinearLayout) view.getParent()).getChildAt(0);
                if (selectid != null) {

                    try {
                        Intent all = new Intent(context, WendaselectedShow.class);


                        // Example: a selectid text of "3" opens the item at index 3. If the parse,
                        // the list lookup or getString throws, the catch below leaves the tap
                        // without effect.
                        all.putExtra("id",updates.get(Integer.parseInt((String) selectid.getText())).getString("cnewsid"));
                        context.startActivity(all);

                    } catch (Exception e) {

                    }


                }

            }
        });

        try {

            // getString throws on a missing key, which skips the remaining fields of this row;
            // selectid is still set because it comes after the try.
            title.setText(u.getString("title"));
            content.setText(Html.fromHtml(u.getString("content")));
            // The date area is made visible only for a non-empty strdate; otherwise it keeps the
            // visibility the layout gives it.
            if (u.getString("strdate").length() > 0) {
                dateslayout.setVisibility(View.VISIBLE);
                dates.setText(u.getString("strdate"));
            }
            // A picture value of five characters or fewer, including an empty one, is not
            // downloaded.
            if (u.getString("picture").length() > 5) {

                imageDownloader.download(u.getString("picture"), img_logo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        selectid = wrapper.getSelectid();
        selectid.setText(Integer.toString(position));

        return (row);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
