/*
 * Shows a paged, searchable list of items of one kind, chosen by the "type" argument, fetched
 * through Retrofit into a RecyclerView with a swipe-to-refresh spinner and a bottom progress bar.
 * loadItems picks the endpoint by type and enqueues it, and every outcome ends in
 * onItemsLoadComplete, which builds the adapter for page 1 and only notifies it for later pages.
 * listItems is the shared state that the adapter and openActivity both read. Scrolling near the
 * end asks for the next page, while pull-to-refresh, a resume with an empty list and each search
 * edit reload page my_page with the current keyword. A tap comes back through refreshIf, bumps a
 * stored counter and shows a loaded interstitial, so openActivity runs either at once or when the
 * ad closes.
 */
package com.dallato;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallato.model.BeanItemsList;
import com.dallato.parsing.ApiClient;
import com.dallato.parsing.ApiInterface;
import com.dallato.parsing.ConnectionDetector;
import com.dallato.parsing.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemsListFragment extends Fragment {

    private static final String TAG = "ItemsListFragment";
    private View root;
    private Context context;
    private TextView txtNoItems;
    private ApiInterface apiService;
    private AdapterItemsList adapterItemsList;
    private SwipeRefreshLayout swipeContainer;
    private ProgressBar progressItemsList;
    private RecyclerView mRecyclerView;
    /**
     * Latest request. Each loadItems replaces it and stopApi cancels it, so earlier requests are
     * no longer reachable from here.
     */
    Call<BeanItemsList> call;
    /**
     * Backing list for the adapter: a successful page 1 replaces its contents, later pages append,
     * and openActivity indexes it with current_pos.
     */
    private ArrayList<BeanItemsList.Detail> listItems = new ArrayList<>();
    /**
     * Holds only the details of the last successful response; they are copied into listItems.
     */
    private ArrayList<BeanItemsList.Detail> listItemsResult = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Page used by refresh, resume and search; nothing in this class changes it, so those paths
     * ask for page 1.
     */
    int my_page = 1;
    /**
     * Both are read from the arguments in onCreate. type picks the endpoint, is given to the
     * adapter and decides which screen a tap opens; cat_id is sent unchanged, and the bundles
     * built in MainActivity leave it null.
     */
    private String type, cat_id;
    private SearchView searchView;
    /**
     * Search filter sent with every request; empty until the user types, then trimmed and
     * lower-cased.
     */
    private String keyword = "";
    private SessionManager sessionManager;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Index of the last tapped row, kept so openActivity can still find the item after the ad
     * closes.
     */
    private int current_pos = 0;
    /**
     * Given to every adapter this fragment creates; its onRefresh is the tap callback.
     */
    RefreshIf refreshIf;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are required: loadItems and openActivity call type.equals, so "type" must
        // be present.
        type = getArguments().getString("type");
        cat_id = getArguments().getString("cat_id");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is kept for the layout manager, adapters, intents and the connectivity
        // check.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        View view = inflater.inflate(R.layout.fragment_items_list, container, false);
        //initialize everything
        apiService = ApiClient.getClient().create(ApiInterface.class);
        sessionManager = new SessionManager(getActivity());
        // Makes the host call onCreateOptionsMenu, which installs the search box.
        setHasOptionsMenu(true);

        root = view.findViewById(R.id.fragment_items_list);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        txtNoItems = view.findViewById(R.id.txtNoItems);
        progressItemsList = view.findViewById(R.id.progressItemsList);
        mRecyclerView = view.findViewById(R.id.recyclerViewItemsList);
        mAdView = view.findViewById(R.id.adView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Tap callback: remember the row first, then let showInterstitial decide between the ad
        // and opening the item.
        refreshIf = new RefreshIf() {
            @Override
            public void onRefresh(int position) {
                current_pos = position;
                showInterstitial();
            }
        };

        // Constants.IS_INTERNET holds the last stored check, from MainActivity or an earlier
        // onResume, since this runs before this fragment's onResume.
        if (Constants.IS_INTERNET) {
            loadBannerAd();
            // the interstitial is only prepared on every other opening
            if (sessionManager.getPopupCount() % 2 == 0) {
                // The count grows by one per tap in showInterstitial. A stored count of 4 prepares
                // an ad here; 5 leaves mInterstitialAd null, so taps open items directly.
                loadPopupAd();
            }
            System.out.println("Adcount:" + sessionManager.getPopupCount());
        }

        // Pull-to-refresh reloads page my_page, which replaces listItems on success; offline only
        // a message is shown.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Constants.IS_INTERNET) {
                    loadItems(my_page);
                } else {
                    showSnackbar("Can't Connect to server. Please check your internet connection");
                }
            }
        });

        // onLoadMore receives a page number from the listener, which goes straight to loadItems;
        // pages above 1 are appended.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(((LinearLayoutManager) mLayoutManager)) {
            @Override
            public void onLoadMore(int current_page) {

                System.out.println("Current page:" + current_page);
                loadItems(current_page);
            }
        });
        return view;
    }


    //load items according to type of item
    private void loadItems(final int current_page) {

        // Page 1 shows the pull-to-refresh spinner, posted to the view's queue; later pages show
        // the bottom progress bar instead.
        if (current_page == 1) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                }
            });
        } else {
            progressItemsList.setVisibility(View.VISIBLE);
        }

        // Each known type maps to its own endpoint with the same arguments: category, page number
        // as text, and keyword.
        if (type.equals("entertainmento")) {
            call = apiService.getEntertainmentoList(cat_id, String.valueOf(current_page), keyword);
        } else if (type.equals("articulos")) {
            call = apiService.getArticulosList(cat_id, String.valueOf(current_page), keyword);
        } else if (type.equals("galeria")) {
            call = apiService.getGaleriaList(cat_id, String.valueOf(current_page), keyword);
        } else if (type.equals("portada")) {
            call = apiService.getPortadaList(cat_id, String.valueOf(current_page), keyword);
        }

        // Both callbacks end in onItemsLoadComplete, so the indicators are cleared after an error
        // status, an HTTP error or a network failure. A cancelled Retrofit call also reports
        // through onFailure.
        if (call != null) {
            call.enqueue(new Callback<BeanItemsList>() {
                @Override
                public void onResponse(Call<BeanItemsList> originalCall, Response<BeanItemsList> response) {
                    if (response.code() == 200) {
                        System.out.println("ItemsList API: Response:" + response.body().message);
                        // Only a "success" status changes the list. Page 1 clears it first and
                        // other pages append, so a failed page keeps what was shown.
                        if (response.body().status.equals("success")) {
                            if (current_page == 1) {
                                listItems.clear();
                            }
                            listItemsResult = response.body().details;
                            listItems.addAll(listItemsResult);

                        } else {
                            showSnackbar(response.body().message);
                        }
                    } else {
                        // Any HTTP code other than 200 is treated as a failure without reading the
                        // body.
                        showSnackbar("Can't Connect to server.Please try again later");
                    }
                    onItemsLoadComplete(current_page);
                }

                @Override
                public void onFailure(Call<BeanItemsList> originalCall, Throwable e) {
                    Log.e(TAG, e.toString());
                    onItemsLoadComplete(current_page);
                }
            });
        }
    }


    //load results for item list
    private void onItemsLoadComplete(int currentPage) {

        // If the fragment is not visible when the response arrives, no view is touched, not even
        // the spinner.
        if (isVisible()) {
            // Non-empty list: page 1 builds a fresh adapter over listItems, and later pages only
            // notify the existing one. Example: page 1 brings 10 items and page 2 brings 10 more,
            // so listItems holds 20 when notifyDataSetChanged redraws.
            if (listItems.size() > 0) {

                if (currentPage == 1) {
                    adapterItemsList = new AdapterItemsList(context, R.layout.card_items_list, listItems, type, refreshIf);
                    mRecyclerView.setAdapter(adapterItemsList);
                } else {
                    adapterItemsList.notifyDataSetChanged();
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                txtNoItems.setVisibility(View.GONE);
            } else {
                // Empty result shows the no-items text and hides the list, while still keeping an
                // adapter attached to the RecyclerView.
                txtNoItems.setVisibility(View.VISIBLE);
                listItems.clear();
                mRecyclerView.setVisibility(View.GONE);
                if (adapterItemsList != null) {
                    adapterItemsList.notifyDataSetChanged();
                } else {
                    adapterItemsList = new AdapterItemsList(context, R.layout.card_items_list, listItems, type, refreshIf);
                    mRecyclerView.setAdapter(adapterItemsList);
                }

            }
            // Both indicators are cleared whatever the page, since loadItems may have shown either
            // one.
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            if (progressItemsList.isShown()) {
                progressItemsList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The connection is checked again on every resume and stored globally, so the swipe
        // handler reads the fresh value.
        Constants.IS_INTERNET = (new ConnectionDetector(context)).isConnectingToInternet();
        if (Constants.IS_INTERNET) {
            // Loads only when nothing is shown yet, so coming back to the screen keeps the current
            // list.
            if (listItems.size() == 0) {
                loadItems(my_page);
            }
        } else {
            showSnackbar("Can't Connect to server. Please check your internet connection");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search menu comes from the activity's inflater, and its SearchView uses the
        // activity's searchable configuration.
        getActivity().getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView also run its default submit handling after the
                // reload starts.
                stopApi();
                keyword = query.trim().toLowerCase();
                loadItems(my_page);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a new page-1 request after cancelling the previous one.
                // Example: typing "ab" cancels the request for "a" before sending the one for
                // "ab".
                stopApi();
                keyword = newText.trim().toLowerCase();
                loadItems(my_page);
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        stopApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //cancel the pending request and hide the progress bar
    private void stopApi() {
        if (call != null) {
            call.cancel();
        }
        if (progressItemsList.isShown()) {
            progressItemsList.setVisibility(View.GONE);
        }
    }

    private void showSnackbar(String message) {
        // Messages are shown as a short Toast on the host activity.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void loadBannerAd() {
        // Starts the ads SDK with the banner unit string, then requests a banner for a registered
        // test device. The view becomes visible only when an ad loads while the fragment is
        // visible.
        MobileAds.initialize(getActivity(), getResources().getString(R.string.banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("344B4334D416DC9864D5886154695815").build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                if (isVisible()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadPopupAd() {
        // Each call creates a new interstitial. Closing it runs openActivity, so the item tapped
        // before the ad opens afterwards.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("344B4334D416DC9864D5886154695815").build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                super.onAdClosed();
                openActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    // open the image preview for gallery items, otherwise the item details
    private void openActivity() {
        if (type.equals("galeria")) {
            Intent intent = new Intent(context, ImagePreview.class);
            intent.putExtra("title", listItems.get(current_pos).name);
            intent.putExtra("img_url", listItems.get(current_pos).image);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ItemDetailsActivity.class);
            // putExtra takes the Detail object, so Detail is Parcelable or Serializable.
            intent.putExtra("item_details", listItems.get(current_pos));
            context.startActivity(intent);
        }
    }

    //count the tap and show the interstitial if loaded, otherwise open the item directly
    private void showInterstitial() {
        // The count grows on every tap, shown ad or not. onCreateView reads it to decide whether
        // to prepare an ad.
        sessionManager.setPopupCount(sessionManager.getPopupCount() + 1);
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            openActivity();
        }
    }
}
