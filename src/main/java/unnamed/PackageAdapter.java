/*
 * Binds package entries to rv_member_package rows. After the base class binds the row, the
 * PlansCardView gets the package's name, description, background image, validity window with its
 * time zone and status, and its equity list. Both bind entry points lead to bindPackage. The click
 * listener is handed to ClickableListAdapter, and getClickableIds returns null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.widget.view.PlansCardView;

import java.util.List;

public class PackageAdapter extends ClickableListAdapter {

    /**
     * The listener is passed to ClickableListAdapter; this class keeps no field for it.
     */
    public PackageAdapter(ItemClickListener listener) {
        super(listener);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object bean) {
        bindPackage((BaseViewHolder) holder, (PackageBean) bean);
    }

    /**
     * Routes this bind path to bindPackage as well, so both entry points fill the card the same
     * way.
     */
    @Override
    protected void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull Object bean) {
        bindPackage(holder, (PackageBean) bean);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    @NonNull
    protected BaseViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.rv_member_package, parent, false));
    }


    protected void bindPackage(@NonNull BaseViewHolder holder, @NonNull PackageBean item) {
        // Runs the base class binding first, before any card field is set.
        super.onBindViewHolder(holder, item);

        PlansCardView packageCard = (PlansCardView) holder.getView(R.id.packageCard);
        // 套餐名称
        packageCard.setName(item.packageName);
        //套餐描述
        packageCard.setDesc(item.packageDesc);
        //背景图片
        packageCard.setBg(item.image);
        //套餐有效时间
        packageCard.setValidity(item.startTime, item.endTime,item.timeZone,item.status);
        //套餐权益
        packageCard.setEquityList(item.packageEquities);

    }

    @Override
    protected List<Integer> getClickableIds() {
        return null;
    }
}
