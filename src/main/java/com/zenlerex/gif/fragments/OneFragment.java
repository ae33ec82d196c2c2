package com.zenlerex.gif.fragments;

import com.zenlerex.gif.Interfaces.Retrofitcall;
import com.zenlerex.gif.Models.MainModel;

import retrofit2.Call;

/**
 * Trending tab: FiveFragment's grid, loader, paging and tap to share, over the API's trending GIFs.
 */
public class OneFragment extends FiveFragment {

    @Override
    Call<MainModel> request(Retrofitcall api, int offset) {
        return api.trending(offset,"YOUR_GIPHY_API_KEY");
    }
}
