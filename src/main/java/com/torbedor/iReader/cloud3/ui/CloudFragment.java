package com.torbedor.iReader.cloud3.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.BookshelfPriceRemindManager;
import com.torbedor.iReader.cartoon.CartoonTool;
import com.torbedor.iReader.cloud3.AddBookShelfTask;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.CloudBook2;
import com.torbedor.iReader.cloud3.vo.CloudReserveBean;
import com.torbedor.iReader.cloud3.vo.ICloudBookStatus;
import com.torbedor.iReader.core.ebk3.CloudSyncManager;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubDownload;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.Collections;
import java.util.List;

/**
 * The cloud shelf: the books the user bought ("我的书籍", searched by name or author as the user types) and the books
 * the user reserved ("预定"), one tab each. A long
 * press starts edit mode, whose bar selects all, adds the selected books to the shelf or deletes them; a cloud book's
 * status button adds it to the shelf, downloads a shelf book (下载) or opens it (打开).
 */
public class CloudFragment extends BaseFragment<CloudPresenter> implements ICloudBookStatus {

    /** The reserved book whose buy page was opened last; its row is read again when the user comes back. */
    public CloudBook2 mClickBook;

    private AdapterCloudBook mBookAdapter;
    private AdapterReserveBook mReserveAdapter;
    private AdapterCloudBookBase<?> mShown;
    private ListView mList;
    private TextView mEmpty;
    private View mEditBar;
    private TextView mDelete;
    private View mTabBooks;
    private View mTabReserve;

    /**
     * An add-to-shelf request of the edit bar or of a status button: the task tells it how many books it put on the
     * shelf.
     */
    public class SelectedBookEvent {
        public void onBooksAdded(int count) {
            APP.hideProgressDialog();
            if (count > 0) {
                APP.showToast(R.string.cloud_book_add_success);
            }
            setEditMode(false);
        }
    }

    public CloudFragment() {
        setPresenter(new CloudPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_fragment, container, false);
        mList = view.findViewById(R.id.cloud_list);
        mEmpty = view.findViewById(R.id.cloud_empty);
        mEditBar = view.findViewById(R.id.cloud_edit_bar);
        mDelete = view.findViewById(R.id.cloud_delete);
        mTabBooks = view.findViewById(R.id.cloud_tab_books);
        mTabReserve = view.findViewById(R.id.cloud_tab_reserve);

        AdapterCloudBookBase.CheckListener checkListener = new AdapterCloudBookBase.CheckListener() {
            @Override
            public void onCheckedCountChanged(int selectedCount, int selectedBookCount) {
                mDelete.setText(selectedCount > 0 ? getString(R.string.cloud_delete) + "(" + selectedCount + ")"
                        : getString(R.string.cloud_delete));
            }

            @Override
            public void onEmptyChanged(boolean isEmpty) {
                showEmpty(isEmpty);
            }

            @Override
            public void onItemClicked(View v) {
            }
        };
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setEditMode(true);
                return true;
            }
        };
        mBookAdapter = new AdapterCloudBook(getActivity(), this);
        mBookAdapter.setICloudDownBook(this);
        mBookAdapter.setCheckListener(checkListener);
        mBookAdapter.setLongClickListener(longClick);
        mReserveAdapter = new AdapterReserveBook(getActivity());
        mReserveAdapter.setPresenter(mPresenter);
        mReserveAdapter.setCheckListener(checkListener);
        mReserveAdapter.setLongClickListener(longClick);

        ((TextView) view.findViewById(R.id.cloud_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.search(s.toString());
            }
        });
        mTabBooks.setOnClickListener(v -> showTab(mBookAdapter));
        mTabReserve.setOnClickListener(v -> showTab(mReserveAdapter));
        view.findViewById(R.id.cloud_select_all).setOnClickListener(v -> mShown.selectedAll());
        view.findViewById(R.id.cloud_delete).setOnClickListener(v -> mShown.onDialogDelete());
        view.findViewById(R.id.cloud_add_shelf).setOnClickListener(v -> {
            APP.showProgressDialog(getString(R.string.cloud_book_add_bookshelf), null, null);
            mBookAdapter.onAddSelectedBook(new SelectedBookEvent());
        });
        showTab(mBookAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.loadBooks();
        mPresenter.loadReserves();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mClickBook != null) {
            mClickBook = null;
            mPresenter.loadReserves();
        }
    }

    public void showBooks(List<CloudBook> books) {
        mBookAdapter.setData(books);
        refreshEmpty();
    }

    public void showReserves(List<CloudReserveBean.ReserveBookItem> books) {
        mReserveAdapter.setData(books);
        refreshEmpty();
    }

    public void removeReserve(CloudReserveBean.ReserveBookItem book) {
        mReserveAdapter.removeItem(book);
    }

    /**
     * A tap on a cloud book's status button: a book not on the shelf goes there; a shelf book whose file is there is
     * handed to the reader (the read command), one not downloaded is downloaded as an epub by a cloud sync task.
     */
    @Override
    public void onEventChangeStatus(View view) {
        CloudBook book = (CloudBook) view.getTag();
        if (!book.mIsInBookShelf) {
            book.mSelect = true;
            new AddBookShelfTask(new SelectedBookEvent(), Collections.singletonList(book)).start();
        } else if (book.mDownStatus == 4 || CartoonTool.isCartoonType(book.mResType)) {
            BookshelfPriceRemindManager.getInstance().openReadBook(getActivity(), book.getBookName(), book.getBookId());
        } else if (book.mDownStatus != 1 && book.mDownStatus != 3) {
            SerializedEpubDownload download = new SerializedEpubDownload(false);
            download.init(URL.URL_BASE_PHP + "/epub/serialized?bid=" + book.mBookId, book.getFilePath(), 0, true, true);
            CloudSyncManager.getInstance().addTask(book.getFilePath(), download);
            book.mDownStatus = 0;
        }
    }

    /** A shelf book's download ended (122 done, 124 failed): its row shows again what is there. */
    @Override
    public boolean handleMessage(Message msg) {
        CloudBook book = msg.what == 122 || msg.what == 124 ? mBookAdapter.getItem((String) msg.obj) : null;
        if (book != null) {
            book.mDownStatus = 0;
            mBookAdapter.notifyDataSetChanged();
        }
        return super.handleMessage(msg);
    }

    private void showTab(AdapterCloudBookBase<?> adapter) {
        setEditMode(false);
        mShown = adapter;
        mTabBooks.setSelected(adapter == mBookAdapter);
        mTabReserve.setSelected(adapter == mReserveAdapter);
        mEditBar.findViewById(R.id.cloud_add_shelf).setVisibility(adapter == mBookAdapter ? View.VISIBLE : View.GONE);
        mEmpty.setText(adapter == mBookAdapter ? R.string.cloud_empty : R.string.reserve_empty);
        mList.setAdapter(adapter);
        refreshEmpty();
    }

    private void setEditMode(boolean edit) {
        if (mShown == null) {
            return;
        }
        mShown.mIsEdit = edit;
        mShown.clearSelectedState();
        mEditBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        ((BaseAdapter) mShown).notifyDataSetChanged();
    }

    private void refreshEmpty() {
        showEmpty(mShown.getCount() == 0);
    }

    private void showEmpty(boolean empty) {
        mEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
