/*
 * Lists the stored flight records. The list comes from FlightDao.getAll and is shown through
 * MyAdapter, one row per FlightBean with its date, distance, speed and altitude. Tapping a row
 * opens a dialog with a single delete entry, which removes that bean from the database and from
 * the list, then refreshes the rows. The activity and the adapter hold the same List object, so a
 * removal through one is seen by the other.
 */
package com.valdelix.macrochip.sj.gps.pro.flightRecord.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.dao.FlightDao;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.model.FlightBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {
    private ListView contentLv;
    private MyAdapter myAdapter;

    /**
     * Same list instance the adapter reads; any change to it needs notifyDataSetChanged before the
     * rows update.
     */
    private List<FlightBean> data;
    private FlightDao flightDao;
    private ImageView backIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flight_main);
        flightDao = new FlightDao(this);
        initView();
        initListener();
    }

    private void initView() {
        backIv = findViewById(R.id.back_tv);
        contentLv = findViewById(R.id.content_lv);
        // Loaded once here, so records saved later do not appear until the activity is created
        // again.
        data = flightDao.getAll();
        myAdapter = new MyAdapter(this, data);
        contentLv.setAdapter(myAdapter);
    }

    private void initListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // The only item is 删除 (delete), so which is always 0 and is not read.
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // position is the row tapped when the dialog opened; the bean is looked up
                        // again only when the delete item is chosen.
                        FlightBean bean = data.get(position);
                        if (bean != null) {
                            // Removes the record from storage first, then from the shared list;
                            // the list redraws only after notifyDataSetChanged.
                            flightDao.delete(bean);
                            data.remove(bean);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<FlightBean> data;

        public MyAdapter(Context context, List<FlightBean> data) {
            this.data = data;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler finds the bean by position instead.
            return 0;
        }

        /**
         * Formats epoch milliseconds in the default time zone, with the date and the time on two
         * lines because the pattern holds a newline.
         */
        private String dateTransition(long datetime) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd\nHH:mm");
            return simpleDateFormat.format(new Date(datetime));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only when none is recycled; its TextViews are cached in a
            // ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_flight, null);
                holder.dateTv = convertView.findViewById(R.id.date_tv);
                holder.distanceTv = convertView.findViewById(R.id.distance_tv);
                holder.speedTv = convertView.findViewById(R.id.speed_tv);
                holder.altitudeTv = convertView.findViewById(R.id.altitude_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FlightBean flightBean = data.get(position);
            holder.dateTv.setText(dateTransition(flightBean.getDate()));
            holder.distanceTv.setText(flightBean.getDistance() + "m");
            holder.speedTv.setText(flightBean.getSpeed() + "m/s");
            holder.altitudeTv.setText(flightBean.getAltitude() + "m");
            return convertView;
        }

    }


    private final class ViewHolder {
        private TextView dateTv;
        private TextView distanceTv;
        private TextView speedTv;
        private TextView altitudeTv;
    }
}
