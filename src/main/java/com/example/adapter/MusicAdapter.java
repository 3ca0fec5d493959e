/*
 * Binds music entries to rows with a cover image and a name. Tapping a row's play area opens
 * MusicDetailActivity with the row's list position and a type of "1". setData swaps in the list
 * the adapter reads and asks the list to redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.activity.MusicDetailActivity;
import com.example.bean.MusicBean;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {

    Context context;
    /**
     * Starts empty, so getCount returns 0 before setData is called. setData keeps the caller's
     * list object.
     */
    List<MusicBean> musicBeanList = new ArrayList<MusicBean>();
    /**
     * Holder field shared across calls and overwritten in each getView; it is meaningful only
     * during the current call.
     */
    ViewHolder viewHolder = null;
    MediaPlayer mediaPlayer;

    public MusicAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MusicBean> musicBeanList) {
        this.musicBeanList = musicBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * position is final so the click listener created below can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows are inflated once and their child views cached in the tag; recycled rows read
        // the holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon_music_adapter = (ImageView) convertView.findViewById(R.id.iv_icon_music_adapter);
            viewHolder.tv_name_music_adapter = (TextView) convertView.findViewById(R.id.tv_name_music_adapter);
            viewHolder.tv_type_music_adapter = (TextView) convertView.findViewById(R.id.tv_type_music_adapter);
            viewHolder.ll_play = (RelativeLayout) convertView.findViewById(R.id.ll_play);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MusicBean musicBean = musicBeanList.get(position);
        // The cover is loaded by URL through the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(musicBean.getUrl(), viewHolder.iv_icon_music_adapter);

        viewHolder.tv_name_music_adapter.setText(musicBean.getName());
        // Only the play area takes the tap, not the whole row. The listener is replaced on each
        // bind, so a recycled row passes the position it now shows.
        viewHolder.ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent intent = new Intent(context, MusicDetailActivity.class);
                // Passes the row's index in musicBeanList, not any field of the bean; type is the
                // fixed string "1".
                intent.putExtra("position", position);
                intent.putExtra("type", "1");

                context.startActivity(intent);

            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon_music_adapter;
        TextView tv_name_music_adapter, tv_type_music_adapter;
        RelativeLayout ll_play;
    }
}
