/*
 * Supplies an image carousel of adverts to a ViewPager that appears endless: the count is
 * Integer.MAX_VALUE and each position wraps onto the advert list by modulo. A tap opens a detail
 * activity chosen by the adapter-wide type string given at construction, not by any field of the
 * advert, and passes the advert's id.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.activity.KnowledgeDetailActivity;
import com.example.activity.MaternityHotelsDetailActivity;
import com.example.activity.MatronDetailActivity;
import com.example.activity.ShopDetailActivity;
import com.example.bean.TopAdvertAListBean;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopAdapter extends PagerAdapter {

    List<TopAdvertAListBean> advertAListBeans;
    private LayoutInflater inflater;
    Context context;
    /**
     * One value for the whole carousel; every page routes its click through the same branch.
     */
    String type;
    public TopAdapter(Context context, List<TopAdvertAListBean> advertAListBeans,String type) {
        super();
        this.advertAListBeans = advertAListBeans;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        // Page indices grow without a real end, and the modulo below maps them back onto the list,
        // so with 3 adverts position 5 shows advert 5 % 3 = 2.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view_child = inflater.inflate(R.layout.top_viewpager_item, null);
        ImageView imageView = (ImageView) view_child.findViewById(R.id.top_viewpager_imageview);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The list must hold at least one advert, because an empty list makes the modulo divide by
        // zero.
        final TopAdvertAListBean topAdvertAListBean = advertAListBeans.get(position%advertAListBeans.size());
        ImageLoader.getInstance().displayImage(topAdvertAListBean.getUrl(),imageView);
        view_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(topAdvertAListBean != null){
                    Intent intent = null;
                    // Types "1" and "2" share the hotel detail screen and "3" opens the matron
                    // screen, all three also passing price_id. Type "4" opens the shop detail.
                    // Types "6" to "9" open the knowledge detail with an inner type one lower, so
                    // "6" sends "5". Type "5" and unmatched types leave intent null, and the tap
                    // does nothing.
                    if("2".equals(type) || "1".equals(type)){
                        intent = new Intent(context,MaternityHotelsDetailActivity.class);
                        intent.putExtra("id",topAdvertAListBean.getId());
                        intent.putExtra("price_id",topAdvertAListBean.getPrice_id());
                    }else if("3".equals(type)){
                        intent = new Intent(context,MatronDetailActivity.class);
                        intent.putExtra("id",topAdvertAListBean.getId());
                        intent.putExtra("price_id",topAdvertAListBean.getPrice_id());
                    }else if("4".equals(type)){
                        intent = new Intent(context,ShopDetailActivity.class);
                    }else if("5".equals(type)){
                        // type 5 opens nothing
                    }else if("6".equals(type)){
                        intent = new Intent(context,KnowledgeDetailActivity.class);
                        intent.putExtra("type","5");
                    } else if("7".equals(type)){
                        intent = new Intent(context,KnowledgeDetailActivity.class);
                        intent.putExtra("type","6");
                    } else if("8".equals(type)){
                        intent = new Intent(context,KnowledgeDetailActivity.class);
                        intent.putExtra("type","7");
                    } else if("9".equals(type)){
                        intent = new Intent(context,KnowledgeDetailActivity.class);
                        intent.putExtra("type","8");
                    }
                    // The id is put once here for every chosen screen, replacing the same value
                    // already put by the first branches.
                    if(intent != null){
                        intent.putExtra("id",topAdvertAListBean.getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
        container.addView(view_child);
        return view_child;
    }
}
