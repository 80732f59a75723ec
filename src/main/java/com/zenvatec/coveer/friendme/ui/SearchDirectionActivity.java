/*
 * Runs a search screen that sends the typed key, the mode from the launching intent and a page
 * number to the server through RetrofitUtils.search, then merges the returned users, stories and
 * maps into one row list shown by a SearchFirstAdapter. A search starts from the intent's "key"
 * extra in onCreate, the enter button in ClickSearch or the Enter key in dispatchKeyEvent; the
 * latter two reset every list and the page first, while tapping the load-more footer asks for the
 * next page of the same key. A generation counter raised on each page-1 request makes responses
 * from superseded searches get dropped. Row taps are routed by mode to album, story, user or map
 * handlers, and an album's like and comment counts are written back from its result. Unity scene
 * data is backed up in onCreate, updated after each response and restored in onDestroy.
 */
package com.zenvatec.coveer.friendme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.collect.CollectionDetailsActivity;
import com.zenvatec.coveer.easyunity.ArMaps;
import com.zenvatec.coveer.friendme.datadapter.SearchFirstAdapter;
import com.zenvatec.coveer.friendme.moded.SearchAnalysis;
import com.zenvatec.coveer.friendme.moded.SearchShow;
import com.zenvatec.coveer.live.EmojiManager;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.search.SearchActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchDirectionActivity extends SearchActivity implements View.OnClickListener {
    private final String TAG = SearchDirectionActivity.class.getSimpleName();
    /**
     * Page last requested; set back to 1 by a new search and raised by the footer before it asks
     * for the next page.
     */
    int historypage = 1;
    /**
     * Items asked for per page; a response whose combined users, stories and maps number fewer
     * than this is treated as the last page.
     */
    private int pagesize = 15;
    /**
     * Raised for each page-1 request; every callback captures the value it was sent with and
     * ignores its response if a newer search has begun.
     */
    private int mSearchGen;
    private EditText mSearch_content;
    private TextView mTipText;
    private SharedPreferences mLogin;
    private BaseAdapter mAdapter;
    /**
     * Rows shown by the adapter, appended per response in the order users, then stories, then
     * maps.
     */
    private List<SearchShow> mSearchList = new ArrayList<>();
    private TextView mFootView;
    /**
     * Last submitted key; load-more reuses it instead of the field's current text, so editing
     * without submitting does not change what the next page searches.
     */
    private String mContent;
    private ImageView mDelete;
    private ListView mResultListView;
    /**
     * Read from the "mode" extra with default 3; picks the hint, is sent as the request's "mode"
     * and decides which raw list a row tap indexes.
     */
    private int mMode;

    private int REQUEST_CODE_SHOW = 98;
    private int REQUEST_CODE_COLLECT = 156;
    /**
     * Raw beans gathered across pages; row taps index these lists by position, and
     * onActivityResult updates stories in place.
     */
    private List<SearchAnalysis.StoriesBean> mStories = new ArrayList<>();
    private List<ArMaps.MapsBean> mMap = new ArrayList<>();
    private List<SearchAnalysis.UsersBean> mUsers = new ArrayList<>();


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_search );
        setStatusBar();
        // Supplies the userId sent with every request, 0 when none is stored.
        mLogin = getSharedPreferences( "CoveerUser", Activity.MODE_PRIVATE );
        Intent it = getIntent();
        String key = it.getStringExtra( "key" );
        // Read before initView, which chooses the search hint from it.
        mMode = it.getIntExtra( "mode", 3 );
        Log.e( TAG, "" + mMode );
        initView();
        // The backup is taken before any search can run, since every response calls
        // setUnitySceneData; initView must precede setListener, which attaches listeners to the
        // views it finds.
        backupUnitySceneData();
        setListener();
        // A non-empty key from the caller is shown in the field with the delete icon visible and
        // page 1 is requested at once.
        if ( key != null && !key.equals( "" ) ) {
            mContent = key;
            mSearch_content.setText( key );
            mSearch_content.setSelection( key.length() );///将光标移至文字末尾
            mDelete.setVisibility( View.VISIBLE );
            search( 1, key );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the backup taken in onCreate.
        restoreUnitySceneData();
    }

    private void setListener() {
        mFootView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Only the load-more state, set when a full page came back, fetches more; the gray
                // count text does nothing. Example: page 1 returns 15 items, the footer reads
                // load-more, a tap sets historypage to 2 and calls search(2, mContent), which
                // keeps the current generation so its rows are appended.
                if ( mFootView.getText().toString().equals( getResources().getString( R.string.loadmore ) ) ) {
                    historypage++;
                    search( historypage, mContent );
                }
            }
        } );

        mSearch_content.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // Any change shows the delete icon; afterTextChanged hides it again when the field
                // ends up empty.
                mDelete.setVisibility( View.VISIBLE );
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {  // s输入框中改变前的字符串信息。
            }

            @Override
            public void afterTextChanged( Editable s ) {
                // The selection is saved because setText resets the cursor, and the watcher is
                // removed while the text is replaced so that setText does not re-enter it; it is
                // added back at the end.
                int selectionStart = mSearch_content.getSelectionStart();
                int selectionEnd = mSearch_content.getSelectionEnd();
                mSearch_content.removeTextChangedListener( this );
                CharSequence parse = EmojiManager.parse( s.toString(), mSearch_content.getTextSize() );//解析表情
                mSearch_content.setText( parse, TextView.BufferType.SPANNABLE );
                mSearch_content.setSelection( selectionStart, selectionEnd );
                // Clearing the field empties the shown rows and hides the tip and footer, while
                // the raw bean lists and page number stay until the next submitted search.
                if ( mSearch_content.getText().toString().equals( "" ) ) {
                    mDelete.setVisibility( View.INVISIBLE );
                    mTipText.setVisibility( View.GONE );
                    mFootView.setVisibility( View.GONE );
                    mSearchList.clear();
                    mAdapter.notifyDataSetInvalidated();
                }
                mSearch_content.addTextChangedListener( this );
            }
        } );
        // The adapter wraps the same mSearchList instance, so in-place adds and clears appear
        // after a notify call.
        SearchFirstAdapter mAdapter = new SearchFirstAdapter( mSearchList, this, null );
        mResultListView.setAdapter( mAdapter );
        this.mAdapter = mAdapter;
        mResultListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // Each mode checks the position against its own raw list and ignores taps beyond
                // it.
                if ( mMode == 1 ) {
                    if ( mStories == null || mStories.size() <= 0 )
                        return;
                    if ( position >= mStories.size() )
                        return;
                    SearchAnalysis.StoriesBean stories = mStories.get( position );
                    // The story type must be a numeric string; type 28 opens
                    // CollectionDetailsActivity with the album's details and expects a result
                    // under REQUEST_CODE_COLLECT, other types go to clickStory.
                    if ( Integer.parseInt( stories.getType() ) == 28 ) {
                        Intent enterStories = new Intent( SearchDirectionActivity.this, CollectionDetailsActivity.class );
                        enterStories.putExtra( "albumStoryId", stories.getStoryId() );
                        enterStories.putExtra( "albumName", stories.getTitle() );
                        enterStories.putExtra( "editPermission", false );
                        enterStories.putExtra( "isLike", stories.getIsLiked() );
                        enterStories.putExtra( "userId", stories.getUser().getUserId() );
                        enterStories.putExtra( "likeCount", stories.getLikeCount() );
                        enterStories.putExtra( "commentCount", stories.getCommentCount() );
                        startActivityForResult( enterStories, REQUEST_CODE_COLLECT );
                    } else {
                        clickStory( stories );
                    }
                } else if ( mMode == 3 ) {
                    if ( mUsers == null || mUsers.size() <= 0 )
                        return;
                    if ( position >= mUsers.size() )
                        return;
                    SearchAnalysis.UsersBean users = mUsers.get( position );
                    clickUsers( users );
                } else if ( mMode == 5 ) {
                    if ( mMap == null || mMap.size() <= 0 )
                        return;
                    if ( position >= mMap.size() )
                        return;
                    ArMaps.MapsBean mapsBean = mMap.get( position );
                    // Map taps also pass the row position to clickMap.
                    clickMap( mapsBean, position );
                }
            }
        } );
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // A result code of 100 from the show screen is passed on as this activity's own result and
        // the page closes.
        if ( requestCode == REQUEST_CODE_SHOW && resultCode == 100 ) {
            setResult( 100 );
            hideSoft();
            finish();
        } else if ( requestCode == REQUEST_CODE_COLLECT && resultCode == RESULT_OK ) {
            // On an album result with needUpdate, the first story whose id matches gets the
            // returned like state, stored as a string, and like and comment counts; the loop stops
            // at that match.
            boolean needUpdate = data.getBooleanExtra( "needUpdate", false );
            if ( needUpdate ) {
                int newIsLike = data.getIntExtra( "isLike", 0 );
                String commentCount = data.getStringExtra( "commentCount" );
                String likeCount = data.getStringExtra( "likeCount" );
                String storyId = data.getStringExtra( "storyId" );
                for ( int i = 0; i < mStories.size(); i++ ) {
                    SearchAnalysis.StoriesBean storiesBean = this.mStories.get( i );
                    if ( storiesBean.getStoryId().equals( storyId ) ) {
                        storiesBean.setIsLiked( String.valueOf( newIsLike ) );
                        storiesBean.setLikeCount( likeCount );
                        storiesBean.setCommentCount( commentCount );
                        this.mStories.set( i, storiesBean );
                        break;
                    }
                }
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }


    private void initView() {
        mSearch_content = findViewById( R.id.search_content );
        mResultListView = findViewById( R.id.list_search );
        mTipText = findViewById( R.id.tip_search );
        mDelete = findViewById( R.id.delete_content );
        ImageView mBack = findViewById( R.id.back_search );
        // The back button is optional in the layout, hence the null check.
        if ( mBack != null )
            mBack.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    hideSoft();
                    finish();
                }
            } );
        mSearch_content.clearFocus();
        // The footer is built in code, hidden until a response sets its state, and added to the
        // list here, before setListener attaches the adapter.
        mFootView = new TextView( this );
        mFootView.setTextSize( 15 );
        mFootView.setGravity( Gravity.CENTER_HORIZONTAL );
        mFootView.setPadding( 10, 20, 10, 20 );
        mFootView.setVisibility( View.GONE );
        mResultListView.addFooterView( mFootView );
        // Modes 1, 4 and 3 get their own hint; any other mode keeps the layout's hint.
        if ( mMode == 1 ) {
            mSearch_content.setHint( getResources().getString( R.string.search_story ) );
        } else if ( mMode == 4 ) {
            mSearch_content.setHint( getResources().getString( R.string.search_chat ) );
        } else if ( mMode == 3 ) {
            mSearch_content.setHint( getResources().getString( R.string.search_user ) );
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void search( final int page, String key ) {
        // Only page 1 starts a new generation; later pages share it, so their responses are kept
        // unless a new search started meanwhile.
        if ( page == 1 )
            mSearchGen++;
        final int gen = mSearchGen;
        Map<String, RequestBody> map = new ArrayMap<>();
        // Each field goes as a multipart part with no media type.
        map.put( "userId", RequestBody.create( null, "" + mLogin.getInt( "userId", 0 ) ) );
        map.put( "key", RequestBody.create( null, key ) );
        map.put( "mode", RequestBody.create( null, String.valueOf( mMode ) ) );
        map.put( "page", RequestBody.create( null, page + "" ) );
        map.put( "pagesize", RequestBody.create( null, pagesize + "" ) );
        map.put( "app", RequestBody.create( null, "Coveer" ) );
        RetrofitUtils.search( map, new Callback<ResponseBody>() {
            @Override
            public void onResponse( Call<ResponseBody> call, Response<ResponseBody> response ) {
                // Example: a search for "a" runs as generation 1, then "ab" as generation 2; if
                // the reply for "a" arrives last, 1 != 2 and it is dropped.
                if ( gen != mSearchGen )
                    return;
                if ( response.isSuccessful() ) {
                    try {
                        String json = response.body().string();
                        LogUtils.e( TAG, page + "--" + json );
                        SearchAnalysis searchResult = SearchAnalysis.objectFromData( json );
                        List<SearchAnalysis.StoriesBean> stories = searchResult.getStories();
                        List<SearchAnalysis.UsersBean> users = searchResult.getUsers();
                        List<ArMaps.MapsBean> maps = searchResult.getMaps();
                        // Raw lists grow page by page alongside the rows built from them below.
                        mUsers.addAll( users );
                        mStories.addAll( stories );
                        mMap.addAll( maps );
                        if ( mUsers.size() == 0 ) {
                            mTipText.setVisibility( View.VISIBLE );
                            mTipText.setText( getResources().getString( R.string.search_noresult ) );
                        } else {
                            mTipText.setVisibility( View.GONE );
                        }
                        for ( int i = 0; i < users.size(); i++ ) {
                            SearchAnalysis.UsersBean usersBean = users.get( i );
                            String avatarUrl = usersBean.getAvatarUrl();
                            String nickName = usersBean.getNickname();
                            String userId = usersBean.getUserId();
                            // A missing or empty nickname is replaced by the userId, which must
                            // parse as an int for SearchShow.
                            if ( nickName == null || nickName.equals( "" ) )
                                nickName = userId;
                            SearchShow show = new SearchShow( Integer.parseInt( userId ), 3, avatarUrl, nickName, "", null, null );
                            mSearchList.add( show );
                        }
                        for ( int i = 0; i < stories.size(); i++ ) {
                            SearchAnalysis.StoriesBean storiesBean = stories.get( i );
                            String title = storiesBean.getTitle();
                            String storyId = storiesBean.getStoryId();
                            String avatarUrl = storiesBean.getCoverThumbUrl();
                            String description = storiesBean.getDescription();
                            String type = storiesBean.getType();
                            String mediaType = storiesBean.getMediaType();
                            SearchShow shows = new SearchShow( Integer.parseInt( storyId ), 1, avatarUrl, title, description, type, mediaType );
                            String imageNum = storiesBean.getImageNum();
                            // An imageNum of 2 or more marks a multi-picture row; null or empty
                            // counts as single. Example: "3" gives true, "1" gives false.
                            if ( imageNum != null && !imageNum.equals( "" ) && Integer.parseInt( imageNum ) >= 2 ) {
                                shows.setMultiPic( true );
                            } else {
                                shows.setMultiPic( false );
                            }
                            mSearchList.add( shows );
                        }
                        for ( int i = 0; i < maps.size(); i++ ) {
                            ArMaps.MapsBean.MapBean mapBean = maps.get( i ).getMap();
                            String name = mapBean.getName();
                            mapBean.getID();
                            String avatarUrl = mapBean.getStory().getCoverMidThumbUrl();
                            String description = mapBean.getName();
                            int storyId = mapBean.getStory().getStoryId();
                            // Map rows use kind 5, the story's mid-size cover, the map name as
                            // both title and description and fixed type and media type strings;
                            // with imageNum fixed at "1" they are never multi-picture.
                            SearchShow shows = new SearchShow( storyId, 5, avatarUrl, name, description, "33", "2" );
                            String imageNum = "1";
                            if ( imageNum != null && !imageNum.equals( "" ) && Integer.parseInt( imageNum ) >= 2 ) {
                                shows.setMultiPic( true );
                            } else {
                                shows.setMultiPic( false );
                            }
                            mSearchList.add( shows );
                        }
                        // Passes the whole accumulated map list together with this page's raw
                        // JSON.
                        setUnitySceneData( mMap, json );
                        // The footer state comes from this page's count, the text from the running
                        // total. Example with pagesize 15: page 1 with 0 results shows the
                        // no-result tip and hides the footer; 7 results show the gray count text;
                        // 15 results show load-more in the main color.
                        int resultSize = stories.size() + users.size() + maps.size();
                        if ( page == 1 && resultSize == 0 ) {
                            mTipText.setVisibility( View.VISIBLE );
                            mTipText.setText( getResources().getString( R.string.search_noresult ) );
                            mFootView.setVisibility( View.GONE );
                        } else if ( resultSize < pagesize ) {
                            mFootView.setVisibility( View.VISIBLE );
                            StringBuilder str = new StringBuilder();
                            str.append( getResources().getString( R.string.size_string1 ) );
                            str.append( mSearchList.size() );
                            str.append( getResources().getString( R.string.size_string2 ) );
                            mFootView.setText( str );
                            mFootView.setTextColor( Color.GRAY );
                            mTipText.setVisibility( View.GONE );
                        } else {
                            mFootView.setText( getResources().getString( R.string.loadmore ) );
                            mFootView.setTextColor( ContextCompat.getColor( SearchDirectionActivity.this, R.color.main_color ) );
                            mFootView.setVisibility( View.VISIBLE );
                            mTipText.setVisibility( View.GONE );
                        }
                        // Notified once, after all rows of this page are appended.
                        mAdapter.notifyDataSetChanged();
                    } catch ( IOException e ) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful response is only logged; rows and tip are left as they were.
                    String result;
                    try {
                        result = response.errorBody().string();
                        LogUtils.e( "tag", result );
                    } catch ( IOException e ) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure( Call<ResponseBody> call, Throwable t ) {
                // A network failure is likewise only logged.
                LogUtils.e( "tag", t.toString() );
            }
        } );
    }

    /**
     * Touch positions recorded by dispatchTouchEvent to detect the edge swipe.
     */
    float downx;
    float downy;
    float upx;
    float upy;

    @Override
    public void ClickSearch( View v ) {
        // Handles the cancel, delete and enter controls by view id.
        switch ( v.getId() ) {
            case R.id.cancel_search:   //点击取消
                hideSoft();
                finish();
                break;
            case R.id.delete_content:  ///清空
                // Setting empty text fires afterTextChanged, which also clears the shown rows.
                mSearch_content.setText( "" );
                mDelete.setVisibility( View.INVISIBLE );
                break;
            case R.id.enter: {
                // A new search clears rows, raw lists and page before asking for page 1; an empty
                // field shows the input_key prompt instead and sends nothing.
                mFootView.setVisibility( View.GONE );
                mTipText.setVisibility( View.VISIBLE );
                mTipText.setText( getResources().getString( R.string.searching ) );
                mSearchList.clear();
                mUsers.clear();
                mStories.clear();
                mMap.clear();
                historypage = 1;
                mContent = mSearch_content.getText().toString();
                if ( !mContent.equals( "" ) ) {
                    search( 1, mContent );
                    hideSoft();
                } else
                    mTipText.setText( getResources().getString( R.string.input_key ) );
                break;
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        // Example on a 1080x1920 screen: a touch starting left of 108 that ends more than 360 to
        // the right and less than 384 up or down closes the page. Every event is still passed on
        // to super.
        if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
            downx = event.getX();
            downy = event.getY();
        } else if ( event.getAction() == MotionEvent.ACTION_UP ) {
            upx = event.getX();
            upy = event.getY();
            // A mostly horizontal swipe to the right from the left edge closes the page
            if ( downx < getScreenWidth() / 10 && upx - downx > getScreenWidth() / 3 && Math.abs( upy - downy ) < getScreenHeight() / 5 ) {
                hideSoft();
                finish();
            }
        }
        return super.dispatchTouchEvent( event );
    }


    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        // Enter is consumed on both down and up so the field never receives it, but only ACTION_UP
        // searches, so one press starts one search; the keyboard is hidden even when the field is
        // empty.
        if ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
            if ( event.getAction() == KeyEvent.ACTION_UP ) {
                mFootView.setVisibility( View.GONE );
                mTipText.setVisibility( View.VISIBLE );
                mTipText.setText( getResources().getString( R.string.searching ) );
                mSearchList.clear();
                mUsers.clear();
                mStories.clear();
                mMap.clear();
                historypage = 1;
                mContent = mSearch_content.getText().toString();
                if ( !mContent.equals( "" ) )
                    search( 1, mContent );
                else
                    mTipText.setText( getResources().getString( R.string.input_key ) );
                hideSoft();
            }
            return true;
        }
        return super.dispatchKeyEvent( event );
    }


    @Override
    protected void onStop() {
        // Hides the keyboard before the page leaves the screen.
        hideSoft();
        super.onStop();
    }


    @Override
    public void hideSoft() {
        InputMethodManager manager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
        // Hides only when an input method is active and some view holds focus, using that view's
        // window token.
        if ( manager.isActive() ) {
            if ( getCurrentFocus() != null )
                manager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
        }
    }

}
