/*
 * Shows one event passed as a Serializable "data" extra: its title, a block of labelled details
 * with the date reformatted, its description, and a swipeable pager of its media. managePager
 * gathers up to five image and five video paths into imgList, skipping null or empty ones, and
 * CustomPagerAdapter reads that list for its pages. Video entries, recognised by "eventvideos" in
 * the path, show a play icon and open MyPlayerActivity when tapped. If no media remains, the pager
 * area shows a placeholder background instead.
 */
package com.app.discovery.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.discovery.BaseCompactActivity;
import com.app.discovery.MyPlayerActivity;
import com.app.discovery.R;
import com.app.discovery.model.EventModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class EventDetailsActivity extends BaseCompactActivity {
    private ViewPager viewpager;
    private CircleIndicator indicator;
    private TextView textTitle,textDate,textDes;
    private ArrayList<String> imgList = new ArrayList<>();
    private EventModel eventModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_event_details);
        // Must follow setContentView so the findViewById calls find the views, and must precede
        // the setText calls below.
        initControl();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // eventModel is set only when extras are present.
            eventModel = (EventModel) bundle.getSerializable("data");
        }
        textTitle.setText("Title : "+eventModel.getEvent_title());
        String displayDate = convertDate(eventModel.getEvent_date());
        String type = eventModel.getType();
        String place = eventModel.getPlace();
        String time = eventModel.getTime();
        String shared_by = eventModel.getShared_by();
        String speaker = eventModel.getSpeaker();
        String chair_person = eventModel.getChair_person();
        String hq = eventModel.getHq();
        // Each field gets its own line. String concatenation prints a null field as "null".
        textDate.setText("Date : "+displayDate+"\nType : "+type+"\nPlace : "+place+"\nTime : "+time+"\nShared By : "+shared_by+"\nSpeaker : "+speaker+"\nChair Person : "+chair_person+"\nHQ : "+hq+"\n");
        textDes.setText("Description : "+eventModel.getDescription());
        setUpActionBar(eventModel.getEvent_title());
        managePager();
    }

    private void managePager() {
        // Images 1 to 5 are checked first, then videos 1 to 5, which fixes the page order. For
        // example, if image_1, image_3 and video_2 are set, they become three pages in that order.
        if(eventModel.getImage_1() != null && !eventModel.getImage_1().equals("")){
            imgList.add(eventModel.getImage_1());
        }
        if(eventModel.getImage_2() != null && !eventModel.getImage_2().equals("")){
            imgList.add(eventModel.getImage_2());
        }
        if(eventModel.getImage_3() != null && !eventModel.getImage_3().equals("")){
            imgList.add(eventModel.getImage_3());
        }
        if(eventModel.getImage_4() != null && !eventModel.getImage_4().equals("")){
            imgList.add(eventModel.getImage_4());
        }
        if(eventModel.getImage_5() != null && !eventModel.getImage_5().equals("")){
            imgList.add(eventModel.getImage_5());
        }
        if(eventModel.getVideo_1() != null && !eventModel.getVideo_1().equals("")){
            imgList.add(eventModel.getVideo_1());
        }
        if(eventModel.getVideo_2() != null && !eventModel.getVideo_2().equals("")){
            imgList.add(eventModel.getVideo_2());
        }
        if(eventModel.getVideo_3() != null && !eventModel.getVideo_3().equals("")){
            imgList.add(eventModel.getVideo_3());
        }
        if(eventModel.getVideo_4() != null && !eventModel.getVideo_4().equals("")){
            imgList.add(eventModel.getVideo_4());
        }
        if(eventModel.getVideo_5() != null && !eventModel.getVideo_5().equals("")){
            imgList.add(eventModel.getVideo_5());
        }
        if(imgList.size() == 0){
            findViewById(R.id.layoutPager).setBackgroundResource(R.drawable.no_image);
        }else{
            CustomPagerAdapter adapter = new CustomPagerAdapter(getApplicationContext());
            viewpager.setAdapter(adapter);
            indicator.setViewPager(viewpager);
            // setViewPager draws dots for the current page count. The registered observer lets the
            // dots follow later notifyDataSetChanged calls on the adapter.
            adapter.registerDataSetObserver(indicator.getDataSetObserver());
        }
    }

    private void initControl() {
        viewpager = (ViewPager) findViewById(R.id.viewpager1);
        indicator = (CircleIndicator) findViewById(R.id.indicator1);
        textTitle = (TextView)findViewById(R.id.textTitle);
        textDate = (TextView)findViewById(R.id.textDate);
        textDes = (TextView)findViewById(R.id.textDes);
    }

    /**
     * Reads the activity's imgList directly, so the page count and page contents always reflect
     * that list.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;


        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the inflated item view itself, as returned by instantiateItem. The
            // cast requires the root of pager_item to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            String path = imgList.get(position);
            // A path containing "eventvideos" is never loaded as an image; it shows the play icon.
            // Other paths load through Picasso, with a placeholder shown until the image arrives.
            if(path.contains("eventvideos")){
                Picasso.with(getApplicationContext()).load(R.drawable.play_icon_l2).into(imageView);
            }else{
                Picasso.with(getApplicationContext()).load(path).placeholder(R.drawable.img_default).into(imageView);
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG", "This page was clicked: " + position);
                    // Only video pages react to a tap; image pages just log the position, which
                    // the listener keeps as the final parameter.
                    if(imgList.get(position).contains("eventvideos")){
                        Intent intent = new Intent(getApplicationContext(), MyPlayerActivity.class);
                        intent.putExtra("url",imgList.get(position));
                        startActivity(intent);
                    }
                }
            });

            // A PagerAdapter must add the page to the container itself, and destroyItem removes it
            // again.
            container.addView(itemView);


            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    public String convertDate(String date){
        Date initDate = null;
        try {
            initDate = new SimpleDateFormat("dd/MM/yyyy",Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as it was typed when it is not a day/month/year date.
            return date;
        }
        // Locale.US keeps the month abbreviation in English whatever the device language, so month
        // 03 always shows as Mar.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy",Locale.US);
        String parsedDate = formatter.format(initDate);
        return parsedDate;
    }
}
