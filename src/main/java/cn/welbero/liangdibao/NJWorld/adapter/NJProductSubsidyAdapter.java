/*
 * Shows subsidy records in a RecyclerView, one row per string. onCreateViewHolder inflates the row
 * layout and the holder looks up five TextViews once. onBindViewHolder then splits the row's
 * string on commas and writes the fields, in order, into those views.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

//产品补贴列表适配器
public class NJProductSubsidyAdapter  extends RecyclerView.Adapter <NJProductSubsidyAdapter.NJProductSubsidyViewHoulder>{
    /**
     * Each entry is one comma-separated record whose first five fields fill the row; any fields
     * after the fifth are ignored.
     */
    public List<String> items;
    public Context context;
    public NJProductSubsidyAdapter(Context context, List<String> data){

        this.context=context;
        this.items=data;
    }
    @Override
    public void onBindViewHolder(@NonNull NJProductSubsidyViewHoulder holder, final int position) {
        // String.split drops trailing empty fields, so "100,,,," yields a single element. A short
        // record writes only the views it has fields for. The others are cleared first so they
        // show no text from the record the recycled holder last showed.
        holder.text0.setText("");
        holder.text1.setText("");
        holder.text2.setText("");
        holder.text3.setText("");
        holder.text4.setText("");
        // Example: "300,seed,cash" gives three parts, filling text0 to text2 and leaving text3 and
        // text4 empty from the clearing above.
        String item[]=items.get(position).split(",");

        for(int i=0;i<item.length;i++){

            if(i==0){
                holder.text0.setText(item[i]);
            }else  if(i==1){
                holder.text1.setText(item[i]);
            }else  if(i==2){
                holder.text2.setText(item[i]);
            }else  if(i==3){
                holder.text3.setText(item[i]);
            }else  if(i==4){
                holder.text4.setText(item[i]);
            }

        }


    }

    @NonNull
    @Override
    public NJProductSubsidyViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the layout params from the row's XML apply.
        View view= LayoutInflater.from(context).inflate(R.layout.nj_product_subsidy_list,parent,false);
        return    new NJProductSubsidyAdapter.NJProductSubsidyViewHoulder(view);

    }

    @Override
    public int getItemCount() {
        return items.size()   ;
    }



    /**
     * Caches the five views by id so binding does not search the row each time; text0 to text4
     * follow the order of fields in a record.
     */
    public class  NJProductSubsidyViewHoulder extends  RecyclerView.ViewHolder{
        public TextView  text0,text1;
        public  TextView text2,text3,text4;
        public   NJProductSubsidyViewHoulder(@NonNull View itemView) {
            super(itemView);


               text0=itemView.findViewById(R.id.subsidy_amount);
               text1=itemView.findViewById(R.id.subsidy_content);
               text2=itemView.findViewById(R.id.subsidy_type);
               text3=itemView.findViewById(R.id.subsidy_state);
               text4=itemView.findViewById(R.id.subsidy_area);


        }


    }
}
