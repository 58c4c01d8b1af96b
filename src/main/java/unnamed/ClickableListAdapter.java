/*
 * Adds click handling to a base recycler adapter. Each bound row's root view gets the row position
 * stored as a tag and this adapter as its click listener, as does any child view a subclass passes
 * to attachClickListener. onClick reads the position back, looks up the item and reports an item
 * click. It then also reports a child click when the view's id is among those that getClickableIds
 * returns.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.view.View;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.adapter.BaseViewHolder;

import java.util.List;

// 添加了 onItemClick，子视图也可以设置 click 事件
public abstract class ClickableListAdapter<T, VH extends BaseViewHolder> extends BaseRecyclerAdapter<T, VH>
    implements View.OnClickListener {

  /**
   * May be null, in which case onClick does nothing after the rapid-click check.
   */
  ClickableListAdapter.ItemClickListener<T> clickListener;

  public ClickableListAdapter(ItemClickListener<T> itemClickListener) {
    this.clickListener = itemClickListener;
  }

  @Override protected void onBindViewHolder(@NonNull VH holder, @NonNull T item) {

    attachClickListener(holder.getItemView(), holder);
  }

  @Override public void onClick(View v) {
    if (ClickGuard.isRapidClickOnView(v)) return;

    final int position = getPosition(v);

    if (clickListener == null) return;
    // This fires for every accepted click, so a click on a listed child reports onItemClick first
    // and then onItemChildClick.
    clickListener.onItemClick(position, getItem(position));

    if (getClickableIds() == null)
      return;
    if (getClickableIds().contains(v.getId())) {
      clickListener.onItemChildClick(position, getItem(position), v);
    }
  }

  public void setOnItemClickListener(ItemClickListener<T> itemClickListener) {
    this.clickListener = itemClickListener;
  }

  //======================================================================================
  //================================ ClickableAdapter function ====================================

  protected int getPosition(View v) {
    // Only valid for views passed to attachClickListener, which stored the position under this
    // key.
    return (int)v.getTag(R.id.item_adapter_position);
  }

  @SuppressWarnings("unchecked")
  protected T getItem(int position) {
    return (T) getAdapter().getItems().get(position);
  }

  protected void attachClickListener(View view, VH holder) {
    // The position is stored when the row is bound, so rebinding a recycled view overwrites it
    // with the new row's position.
    view.setTag(R.id.item_adapter_position, getPosition(holder));
    view.setOnClickListener(this);
  }

  /**
   * Ids of child views whose clicks also go to onItemChildClick; null means there are none.
   */
  protected abstract List<Integer> getClickableIds();

  //======================================================================================
  //================================ Interface Part ====================================

  public interface ItemClickListener<T> {
    void onItemClick(int position, T item);

    void onItemChildClick(int position, T item, View view);
  }
}
