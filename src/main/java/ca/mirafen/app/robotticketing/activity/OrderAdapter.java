/*
 * Feeds order names to the main screen's RecyclerView grid. MainActivity hands it a new list
 * through updateData on the UI thread, and at most ROW times COL entries are kept. Each item view
 * is sized to one grid cell and bound by ViewHolder, which shows the last cell as a "more"
 * indicator instead of a name.
 */
package ca.mirafen.app.robotticketing.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.mirafen.app.robotticketing.R;
import ca.mirafen.app.robotticketing.db.Order;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private final static String TAG = "OrderAdapter";
    private static Integer TYPE_NORMAL = 1;
    private static Integer TYPE_LAST_ONE = 2;

    private Context context;
    private LayoutInflater orderInflater;
    private List<Order> data;

    public OrderAdapter(Context context, @NonNull List<Order> data) {
        this.context = context;
        this.data = data;
        this.orderInflater = LayoutInflater.from(context);
    }

    public void updateData(@NonNull List<Order> data) {
        this.data = data;
        // A list longer than 10 is cut to its first 10 through subList, a view backed by the
        // caller's list.
        if(data.size() > MainActivity.COL*MainActivity.ROW){
            this.data = this.data.subList(0, MainActivity.COL*MainActivity.ROW);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View orderItemView = orderInflater.inflate(R.layout.order_item, parent, false);
        // Size each item to fill one grid cell
        int width = parent.getWidth()/MainActivity.COL;
        int height = parent.getHeight()/MainActivity.ROW;
        // Not null, because the item was inflated against parent, which supplies layout params.
        ViewGroup.LayoutParams layoutParams = orderItemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        orderItemView.setLayoutParams(layoutParams);
        return new ViewHolder(orderItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(data == null){
            return;
        }
        holder.initData(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView orderItemTextView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void initData(Order order, int position){
            View moreView = itemView.findViewById(R.id.orderItemMoreView);
            View cardView = itemView.findViewById(R.id.orderItemCardView);
            // The last cell shows the "more" indicator instead of an order
            if(position == MainActivity.COL*MainActivity.ROW-1) {
                moreView.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
            }else{
                moreView.setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);
                orderItemTextView = itemView.findViewById(R.id.orderItemTextView);
                orderItemTextView.setText(order.name);
            }
        }
    }
}
