/*
 * Search screen view model: it keeps the username, turns one keyword into a SearchRepo query and
 * exposes the matching atlases and the tag suggestions as LiveData. setUsername must run before
 * search or tags, since both pass the stored name to the repository.
 */
package gov.talledor.zwyt.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.jalrazo.starter.mvvm.AbsViewModel;
import com.jalrazo.starter.mvvm.AppExecutor;

import gov.talledor.zwyt.data.db.Atlas;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class SearchVM extends AbsViewModel<SearchRepo> {

    private String username;

    private MutableLiveData<List<Atlas>> resultLiveData;

    private MutableLiveData<List<String>> tagsLiveData;

    public SearchVM() {
        super(SearchRepo.getInstance());
    }

    public void setUsername(String username) {
        this.username = username;
    }
    public MutableLiveData<List<Atlas>> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }

        return resultLiveData;
    }

    public MutableLiveData<List<String>> getTagsLiveData() {
        if (tagsLiveData == null) {
            tagsLiveData = new MutableLiveData<>();
        }

        return tagsLiveData;
    }

    /**
     * A null keyword becomes an empty string, and the same keyword is passed as city, catalogue
     * and tag, so how a match is made is left to the DAO query.
     */
    public void search(String keyword) {
        if (keyword == null) {
            keyword = "";
        }
        mRepository.search(username, keyword, keyword, keyword, new DisposableObserver<List<Atlas>>() {
            @Override
            public void onNext(List<Atlas> atlases) {
                getResultLiveData().postValue(atlases);
            }

            // Errors are ignored; the result LiveData keeps its last value.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void tags() {
        mRepository.tags(username, new AppExecutor.Resolver<List<String>>() {

            @Override
            public void resolve(List<String> result) {
                Log.e("TAG", result.toString());
                // postValue allows delivery from whatever thread AppExecutor calls the resolver
                // on.
                getTagsLiveData().postValue(result);
            }
        });
    }

}
