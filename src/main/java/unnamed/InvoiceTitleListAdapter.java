/*
 * Binds invoice-title beans into swipeable rows that work in one of two modes. Choose mode shows a
 * selection icon and a choose area; any other mode shows edit and delete buttons. The adapter
 * listens for both clicks and SwipeLayout events on every row, and keeps the open swipe row and
 * the selected icon as state shared across rows. setMode must be called before any row is bound,
 * because bindItem and onClick call mode.equals. The chosen title and tax number are kept as
 * strings, so the selection is reapplied on each bind and survives row recycling.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.daimajia.swipe.SwipeLayout;
import com.briteren.curatoshare.activity.invoice.InvoiceTitleListActivity;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;

public class InvoiceTitleListAdapter extends BaseRecyclerAdapter implements View.OnClickListener, SwipeLayout.SwipeListener {

    public InvoiceTitleActionListener listener;
    /**
     * Recorded in onOpen(); the delete click and closeSwipeLayout act on it.
     */
    private SwipeLayout openSwipeLayout;
    /**
     * Compared against InvoiceTitleListActivity.CHOOSE_MODE; it stays null until setMode runs.
     */
    private String mode;
    /**
     * Together with selectedTaxNumber it identifies the chosen title across rebinds; it is set by
     * setSelectedInvoiceTitle or by a tap in choose mode.
     */
    private String selectedTitle = "";
    private String selectedTaxNumber = "";
    /**
     * The icon of the currently selected row, kept so that a tap on another row can clear it.
     */
    private ImageView selectedIcon;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((BaseViewHolder)holder, (InvoiceTitleListItemBean)item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(2131493295, parent, false);
        return new BaseViewHolder(view);
    }

    protected void bindItem(@NonNull BaseViewHolder holder, @NonNull InvoiceTitleListItemBean item) {
        SwipeLayout container = holder.getView(R.id.swipe);
        // Removing the listener before adding it keeps a recycled row from registering this
        // adapter twice.
        container.removeSwipeListener(this);
        container.addSwipeListener(this);
        View content = holder.getView(R.id.llCardView);
        content.setOnClickListener(this);
        content.setTag(R.id.affirmBtn, item);

        TextView title = holder.getTextView(R.id.txt_invoice_title);
        TextView def = holder.getTextView(R.id.txt_invoice_title_is_default);
        TextView taxNumber = holder.getTextView(R.id.txt_invoice_title_description);

        ImageView ivSelect = holder.getImageView(R.id.ivSelect);
        ImageView ivEdit = holder.getImageView(R.id.iv_edit);

        title.setText(item.invoiceTitle);
        // Type 20 hides the tax number; every other type shows it.
        if (item.invoiceTitleType == 20) {
            taxNumber.setVisibility(View.GONE);
        } else {
            taxNumber.setVisibility(View.VISIBLE);
        }
        taxNumber.setText(item.taxNumber);

        View editAndDeleteBtns = holder.getView(R.id.llEditAndDelete);
        View chooseBtn = holder.getView(R.id.llChoose);
        // The row's select icon is stored on the content view so onClick can toggle it without a
        // lookup.
        content.setTag(2131298801, ivSelect);

        if (mode.equals(InvoiceTitleListActivity.CHOOSE_MODE)) {
            ivSelect.setVisibility(View.VISIBLE);
            editAndDeleteBtns.setVisibility(View.GONE);
            chooseBtn.setVisibility(View.VISIBLE);
            // Type 10 matches on both title and tax number, type 20 on title alone. Example: with
            // selected title "A" and tax number "X", a type-10 row "A"/"Y" stays unselected while
            // a type-20 row "A" is selected.
            if ((item.invoiceTitleType == 10 && selectedTitle.equals(item.invoiceTitle) && selectedTaxNumber.equals(item.taxNumber))
                    || (item.invoiceTitleType == 20 && selectedTitle.equals(item.invoiceTitle))) {
                ivSelect.setSelected(true);
                selectedIcon = ivSelect;
            } else {
                ivSelect.setSelected(false);
            }
        } else {
            ivSelect.setVisibility(View.GONE);
            editAndDeleteBtns.setVisibility(View.VISIBLE);
            chooseBtn.setVisibility(View.GONE);
        }

        Button btnDel = holder.getView(R.id.btn_invoice_title_del);
        Button btnMakeDefault = holder.getView(R.id.btn_invoice_title_set_default);
        btnDel.setTag(R.id.affirmBtn, item);
        ivEdit.setTag(R.id.affirmBtn, item);
        btnMakeDefault.setTag(R.id.affirmBtn, item);

        btnDel.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        btnMakeDefault.setOnClickListener(this);

        // def 10 marks the default title: the label is shown and the button gets the alternate
        // text.
        if (item.def == 10) {
            def.setVisibility(View.VISIBLE);
            btnMakeDefault.setText(2131821374);
        } else {
            def.setVisibility(View.GONE);
            btnMakeDefault.setText(2131821373);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        // All four clickable views carry the bean under the same key, so one lookup serves every
        // case.
        InvoiceTitleListItemBean clickedItem = (InvoiceTitleListItemBean) view.getTag(R.id.affirmBtn);

        switch (view.getId()) {
            case R.id.llCardView:
                if (listener != null) {
                    listener.onTitleSelected(clickedItem);
                }
                if (mode.equals(InvoiceTitleListActivity.CHOOSE_MODE)) {
                    // Marks the tapped icon and stores its title and tax number for later binds,
                    // then clears the previously selected icon if it belongs to another row.
                    ImageView ivSelect = (ImageView) view.getTag(2131298801);
                    ivSelect.setSelected(true);
                    selectedTitle = clickedItem.invoiceTitle;
                    selectedTaxNumber = clickedItem.taxNumber;
                    if (selectedIcon != null && selectedIcon != ivSelect) {
                        selectedIcon.setSelected(false);
                    }
                    selectedIcon = ivSelect;
                }
                break;
            case R.id.iv_edit:
                if (listener != null) {
                    listener.onEditClick(clickedItem);
                }
                break;
            case R.id.btn_invoice_title_del:
                // Any open swipe row is closed before the delete callback is made.
                if (openSwipeLayout != null) {
                    openSwipeLayout.close();
                }
                if (listener != null) {
                    listener.onDeleteClick(clickedItem.id, clickedItem.def);
                }
                break;
            case R.id.btn_invoice_title_set_default:
                if (listener != null) {
                    listener.onSetDefaultClick(clickedItem.id, clickedItem.def);
                }
                break;
        }
    }

    /**
     * Lets the owner close the recorded open row; it does nothing if no row has opened yet.
     */
    public void closeSwipeLayout() {
        if (openSwipeLayout != null) {
            openSwipeLayout.close();
        }
    }

    /**
     * Left empty because these SwipeLayout callbacks need no action here; the interface requires
     * them.
     */
    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int left, int top) {

    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    // closes the previously opened row when another one starts to open
    @Override
    public void onStartOpen(SwipeLayout layout) {
        if (openSwipeLayout != null && openSwipeLayout != layout) {
            openSwipeLayout.close();
        }
    }

    @Override
    public void onOpen(SwipeLayout layout) {
        // The row is recorded only once fully open, so onStartOpen compares against the last row
        // that finished opening.
        openSwipeLayout = layout;
    }

    public void setOnItemClickListener(InvoiceTitleActionListener listener) {
        this.listener = listener;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * New values take effect as rows are bound again; icons on rows already bound are not changed
     * here.
     */
    public void setSelectedInvoiceTitle(String title, String taxNumber) {
        selectedTitle = title;
        selectedTaxNumber = taxNumber;
    }

    public interface InvoiceTitleActionListener {
        void onTitleSelected(InvoiceTitleListItemBean itemBean);
        void onDeleteClick(String id, int def);
        void onEditClick(InvoiceTitleListItemBean itemBean);
        void onSetDefaultClick(String id, int def);
    }
}
