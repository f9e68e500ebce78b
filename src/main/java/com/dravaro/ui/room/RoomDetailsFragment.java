/*
 * Shows one audio room. The header comes first from navigation arguments, then the live member
 * count, name, club and a three-column member grid once room details are set. onViewCreated
 * registers view-lifecycle observers on a per-fragment RoomViewModel and an activity-scoped
 * RoomSharedViewModel, and forwards bus RoomEvents to the view model. It then loads details either
 * at once or, when pendingRefresh is set, through a runnable posted after 500 ms. Joining and
 * audio changes are sent as intents to RoomService, and the Agora uid and chosen audio source are
 * kept in shared preferences. updateRoomViews redraws the views from the roomInfo field each time
 * it is called.
 */
package com.dravaro.ui.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavArgsLazy;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaro.network.data.clubdetail.ClubDetails;
import com.dravaro.network.data.roomdetails.RoomInfo;
import com.dravaro.network.data.roomdetails.RoomMemberInfo;
import com.dravaro.service.RoomService;
import com.dravaro.service.event.RoomEvent;
import com.dravaro.service.event.RoomRxBus;
import com.dravaro.ui.AppBaseFragment;
import com.dravaro.ui.audio.AudioSource;
import com.dravaro.ui.main.RoomSharedViewModel;

import d.c.a.h;
import d.c.a.m.v.c.z;

import gg.veldafen.android.databinding.FragmentRoomDetailsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import l0.a.a.f.e.a.c;

import unnamed.ControlClickListener;

public final class RoomDetailsFragment extends AppBaseFragment {
    /**
     * When true at onViewCreated, the flag is cleared and a DelayedJoinRunnable is posted after
     * 500 ms instead of loading details at once, so the delay happens only once.
     */
    public boolean pendingRefresh;
    /**
     * Latest room details. updateRoomViews and shareRoomInvite treat null as no data, and null
     * members as an empty list.
     */
    public RoomInfo roomInfo;
    /**
     * Starts true. While it is true, a granted permission result does not start RoomService.
     */
    public boolean deferJoin;
    public final Lazy viewModelLazy;
    public final Lazy sharedViewModelLazy;
    public final NavArgsLazy argsLazy;
    public boolean joined;
    /**
     * Maps view ids to views for findCachedViewById. It is created on the first lookup and cleared
     * with the view, so views from a destroyed layout are not returned.
     */
    public HashMap findViewCache;
    public FragmentRoomDetailsBinding binding;
    /**
     * Set to null in onViewCreated so that each new view gets a fresh adapter, built on the first
     * updateRoomViews call that has members.
     */
    public RoomMembersAdapter membersAdapter;
    /**
     * The fragment's own mutable copy of the members, handed to the adapter. Later updates refill
     * this same list in place.
     */
    private List<RoomMemberInfo> adapterMembers;
    /** The bus subscription of the current view; onDestroyView disposes it. */
    private io.reactivex.disposables.Disposable roomEventsSubscription;

    public RoomDetailsFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        ViewModelStoreProvider viewModelStoreProvider = new ViewModelStoreProvider(0, fragmentProvider);
        // The room view model is created lazily from its class, with a store producer that returns
        // this fragment's own ViewModelStore (id 0).
        this.viewModelLazy = i0.i.b.e.t(this, Reflection.getOrCreateKotlinClass(RoomViewModel.class), viewModelStoreProvider, null);

        // Supplies the hosting activity as owner of the shared view model
        final class ActivityProvider extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                FragmentActivity requireActivity = RoomDetailsFragment.this.requireActivity();
                return requireActivity;
            }

            public ActivityProvider() {
                super(0);
            }
        }
        // Id 1 with the activity producer puts the shared view model in the activity's store, so
        // other fragments of that activity get the same instance.
        ViewModelStoreProvider viewModelStoreProvider2 = new ViewModelStoreProvider(1, new ActivityProvider());
        this.sharedViewModelLazy = i0.i.b.e.t(this, Reflection.getOrCreateKotlinClass(RoomSharedViewModel.class), viewModelStoreProvider2, null);
        // The arguments Bundle is read only when getArgs is first called, so it must be set before
        // then.
        this.argsLazy = new NavArgsLazy<>(Reflection.getOrCreateKotlinClass(RoomArgs.class), new ArgumentsProvider(this));
        this.deferJoin = true;
    }

    /**
     * Static accessor for the binding. It returns null until onCreateView has run.
     */
    public static final FragmentRoomDetailsBinding getBinding(RoomDetailsFragment roomDetailsFragment) {
        return roomDetailsFragment.binding;
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated root and its layout id are passed together to get the generated data
        // binding, which is kept for every later view access.
        ViewDataBinding inflated = i0.l.d_2.a(null, layoutInflater.inflate(gg.veldafen.android.R.layout.fragment_room_details, viewGroup, false), gg.veldafen.android.R.layout.fragment_room_details);
        FragmentRoomDetailsBinding fragmentRoomDetailsBinding = (FragmentRoomDetailsBinding) inflated;
        this.binding = fragmentRoomDetailsBinding;
        View view = fragmentRoomDetailsBinding.getRoot();
        return view;
    }

    @Override
    public void onDestroy() {
        // Reading the view model here creates it if it was never used, and throws if the lazy
        // yields null.
        Objects.requireNonNull(getViewModel());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Disposing the bus subscription stops events from the old view reaching the view model
        // after the view is gone.
        super.onDestroyView();
        if (this.roomEventsSubscription != null) {
            this.roomEventsSubscription.dispose();
        }
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Log.d("RoomsDetailsFragment", "onViewCreated: " + getArgs().getRoomID());
        // Clearing the adapter makes updateRoomViews build a new one for this view's RecyclerView
        // rather than refilling an adapter bound to a destroyed one.
        this.membersAdapter = null;
        // Observers are tied to the view lifecycle owner, so they stop at onDestroyView and are
        // registered again for each new view.
        getViewModel().roomState.e(getViewLifecycleOwner(), new RoomStateObserver(this));
        getViewModel().roomInfo.e(getViewLifecycleOwner(), new RoomInfoObserver(this));
        ((RoomSharedViewModel) this.sharedViewModelLazy.getValue()).sharedState.e(getViewLifecycleOwner(), new SharedStateObserver(this));
        // Until details arrive, the count shows "0" and the name comes from the navigation
        // arguments.
        TextView textView = this.binding.memberCount;
        textView.setText("0");
        TextView textView2 = this.binding.channelName;
        textView2.setText(getArgs().getChannelName());
        // Builds an image request for the thumbnail URL from the arguments and loads it into
        // roomImage.
        h<Drawable> requestBuilder = (h) d.c.a.b.e(this).m(getArgs().getThumbnailUrl()).w(new d.c.a.m.v.c.i(), new z(28));
        requestBuilder.B(this.binding.roomImage);
        View view2 = this.binding.controlsView;
        ImageView imageView = (ImageView) view2.findViewById(gg.veldafen.android.R.id.mic_control);
        // The mic control starts in the activated state.
        imageView.setActivated(true);
        View view3 = this.binding.controlsView;
        ((ImageView) view3.findViewById(gg.veldafen.android.R.id.mic_control)).setOnClickListener(new ControlClickListener(0, this));
        View view4 = this.binding.controlsView;
        ((TextView) view4.findViewById(gg.veldafen.android.R.id.leave)).setOnClickListener(new ControlClickListener(1, this));
        View view5 = this.binding.controlsView;
        ((ImageView) view5.findViewById(gg.veldafen.android.R.id.speaker_control)).setOnClickListener(new ControlClickListener(2, this));
        RecyclerView recyclerView = this.binding.membersView;
        // Members are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        RoomViewModel viewModel = getViewModel();
        Objects.requireNonNull(viewModel);
        // Forward every RoomEvent posted on the bus to the view model
        l0.a.a.b.d_2 events = new c<>(new l0.a.a.f.e.a.b<>(RoomRxBus.publisher, new l0.a.a.f.b.a.b<>(RoomEvent.class)), new l0.a.a.f.b.a.a_2<>(RoomEvent.class));
        this.roomEventsSubscription = events.d(new RoomEventConsumer(viewModel));
        // The pending path skips the direct load here and defers to the runnable posted 500 ms
        // later.
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            new Handler().postDelayed(new DelayedJoinRunnable(this), 500L);
        } else {
            loadRoomDetails();
        }
        // The invite button is found through the cache, which works because getView is already set
        // by this point.
        this.binding.backButton.setOnClickListener(new ActionClickListener(0, this));
        ((TextView) findCachedViewById(gg.veldafen.android.R.id.empty_room_invite_button)).setOnClickListener(new ActionClickListener(1, this));
    }

    /**
     * Returns null only when the fragment has no view. If a lookup finds nothing, null is stored,
     * so the next call searches the layout again.
     */
    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2121 with a first result of 0 (PERMISSION_GRANTED) and deferJoin false starts
        // the service. An empty or denied result does nothing.
        if (requestCode == 2121 && grantResults.length != 0 && grantResults[0] == 0 && !this.deferJoin) {
            startRoomService();
        }
    }

    public final RoomArgs getArgs() {
        Lazy lazy = this.argsLazy;
        return (RoomArgs) lazy.getValue();
    }

    public final RoomViewModel getViewModel() {
        Lazy lazy = this.viewModelLazy;
        return (RoomViewModel) lazy.getValue();
    }

    /**
     * Does nothing when the fragment is not attached, because requireActivity would throw.
     * Otherwise RoomDetailsLoader runs with the room id and activity in the view model's scope.
     */
    public final void loadRoomDetails() {
        if (isAdded()) {
            RoomViewModel viewModel = getViewModel();
            String roomId = getArgs().getRoomID();
            FragmentActivity requireActivity = requireActivity();
            Objects.requireNonNull(viewModel);
            g0.a.a0 scope = viewModel.scope;
            j.a.a.c.L(scope, j.a.a.z.d.c.a_4, null, new RoomDetailsLoader(viewModel, roomId, requireActivity, null), 2, null);
        }
    }

    /**
     * Sets the source on the view model before the preferences check, so a missing-preferences
     * failure still leaves the view model updated. It then saves the name under AUDIO_SOURCE, sets
     * the speaker icon and sends the matching action to RoomService.
     */
    public final void setAudioSource(AudioSource audioSource) {
        RoomViewModel viewModel = getViewModel();
        Objects.requireNonNull(viewModel);
        viewModel.audioSource = audioSource;
        String name = audioSource.name();
        SharedPreferences sharedPreferences = j.a.a.c0.h.a;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("AUDIO_SOURCE", name);
            edit.apply();
            Activity activity = requireActivity();
            Intent intent = new Intent(getContext(), RoomService.class);
            int ordinal = audioSource.ordinal();
            // The default covers ordinal 1: it shows the phone icon and sends SPEAKER_OFF. Ordinal
            // 0 sends SPEAKER_ON and ordinal 2 sends REMOTE_AUDIO_OFF.
            RoomService.Action action = RoomService.Action.SPEAKER_OFF;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        View view = this.binding.controlsView;
                        ((ImageView) view.findViewById(gg.veldafen.android.R.id.speaker_control)).setImageResource(gg.veldafen.android.R.drawable.ic_audio_off_enabled);
                        action = RoomService.Action.REMOTE_AUDIO_OFF;
                    } else {
                        // Any other ordinal throws here, after the preference has already been
                        // saved.
                        throw new NoWhenBranchMatchedException();
                    }
                } else {
                    View view2 = this.binding.controlsView;
                    ((ImageView) view2.findViewById(gg.veldafen.android.R.id.speaker_control)).setImageResource(gg.veldafen.android.R.drawable.ic_audio_phone_enabled);
                }
            } else {
                View view3 = this.binding.controlsView;
                ((ImageView) view3.findViewById(gg.veldafen.android.R.id.speaker_control)).setImageResource(gg.veldafen.android.R.drawable.ic_audio_speaker_enabled);
                action = RoomService.Action.SPEAKER_ON;
            }
            intent.setAction(action.name());
            activity.startService(intent);
            return;
        }
        throw new RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
    }

    /**
     * Returns the stored agoraUid, or 0 when none is saved, and throws when shared preferences
     * were not set up.
     */
    public final int getAgoraUid() {
        SharedPreferences sharedPreferences = j.a.a.c0.h.a;
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("agoraUid", 0);
        }
        throw new RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
    }

    public final void updateRoomViews() {
        TextView textView = this.binding.memberCount;
        RoomInfo roomInfo = this.roomInfo;
        // A null roomInfo makes the count read "null", not "0", because String.valueOf gets a null
        // Integer.
        textView.setText(String.valueOf(roomInfo != null ? Integer.valueOf(roomInfo.getMemberCount()) : null));
        TextView textView2 = this.binding.channelName;
        RoomInfo roomInfo2 = this.roomInfo;
        textView2.setText(roomInfo2 != null ? roomInfo2.getName() : null);
        TextView textView3 = this.binding.clubName;
        RoomInfo roomInfo3 = this.roomInfo;
        ClubDetails clubDetails = null;
        textView3.setText((roomInfo3 == null || (clubDetails = roomInfo3.getClub()) == null) ? null : clubDetails.getName());
        RoomInfo roomInfo4 = this.roomInfo;
        // Members, invite prompt and grid are updated only for a positive count. With a count of 0
        // or no roomInfo, the previous state stays.
        if ((roomInfo4 != null ? roomInfo4.getMemberCount() : 0) > 0) {
            RoomInfo roomInfo5 = this.roomInfo;
            if (roomInfo5 != null) {
                // For example, a count of 3 hides the invite view, while a count of 1 shows it.
                // Only a host also gets the button, image and owner text set.
                if (roomInfo5.getMemberCount() > 1) {
                    View inviteView = findCachedViewById(gg.veldafen.android.R.id.empty_room_invite_view);
                    inviteView.setVisibility(8);
                } else {
                    View inviteView2 = findCachedViewById(gg.veldafen.android.R.id.empty_room_invite_view);
                    inviteView2.setVisibility(0);
                    // Only the host gets the invite prompt for an otherwise empty room
                    if (roomInfo5.getHost()) {
                        TextView textView4 = (TextView) findCachedViewById(gg.veldafen.android.R.id.empty_room_invite_button);
                        textView4.setVisibility(0);
                        ((ImageView) findCachedViewById(gg.veldafen.android.R.id.empty_room_invite_image)).setImageResource(gg.veldafen.android.R.drawable.owner_invite_icon);
                        TextView textView5 = (TextView) findCachedViewById(gg.veldafen.android.R.id.empty_room_invite_text);
                        textView5.setText(getResources().getString(gg.veldafen.android.R.string.empty_audio_room_owner_invite_text));
                    }
                }
            }
            RecyclerView.Adapter adapter = this.membersAdapter;
            // The adapter is built only on the first call with members. Later calls reuse it,
            // refilling its list before notifyDataSetChanged.
            if (adapter == null) {
                RoomInfo roomInfo6 = this.roomInfo;
                boolean isHost = roomInfo6 != null ? roomInfo6.getHost() : false;
                Context requireContext = requireContext();
                RoomInfo roomInfo7 = this.roomInfo;
                List<RoomMemberInfo> members;
                // Missing members become an empty list so that the adapter always gets a list.
                if (roomInfo7 == null || (members = roomInfo7.getMembers()) == null) {
                    members = new ArrayList<>();
                }
                // The adapter starts with two empty maps and the local Agora uid.
                LinkedHashMap<Integer, Boolean> linkedHashMap = new LinkedHashMap<>();
                LinkedHashMap<Integer, Integer> linkedHashMap2 = new LinkedHashMap<>();
                int agoraUid = getAgoraUid();
                // Only hosts get a member action listener; for other users it is null.
                MemberActionListener memberActionListener = isHost ? new MemberActionListener(this) : null;
                // Copying the members lets later updates refill this list without touching the one
                // inside roomInfo.
                this.adapterMembers = new ArrayList<>(members);
                this.membersAdapter = new RoomMembersAdapter(requireContext, this.adapterMembers, linkedHashMap, linkedHashMap2, agoraUid, memberActionListener);
                RecyclerView recyclerView = this.binding.membersView;
                recyclerView.setAdapter(this.membersAdapter);
                // Returning here skips the refill path, which the new adapter does not need.
                return;
            }
            RoomInfo roomInfo8 = this.roomInfo;
            List<RoomMemberInfo> members2;
            if (roomInfo8 == null || (members2 = roomInfo8.getMembers()) == null) {
                members2 = new ArrayList<>();
            }
            // The adapter's list is refilled with the current members before notifying.
            Log.d("RoomMembersViewAdapter", "updateMembersView: notify members count " + members2.size());
            this.adapterMembers.clear();
            this.adapterMembers.addAll(members2);
            // Redraws the whole grid, since the list was fully replaced.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes auth, channel key, room id, uid, channel name and thumbnail URL from the arguments
     * and preferences as extras with a JOIN_ROOM intent to RoomService.
     */
    public final void startRoomService() {
        Bundle bundle = new Bundle();
        bundle.putString("AUTH", getArgs().getAuth());
        bundle.putString("CHANNEL_KEY", getArgs().getChannelKey());
        bundle.putString("ROOM_ID", getArgs().getRoomID());
        bundle.putInt("UID", getAgoraUid());
        bundle.putString("CHANNEL_NAME", getArgs().getChannelName());
        bundle.putString("THUMBNAIL_URL", getArgs().getThumbnailUrl());
        Activity activity = requireActivity();
        Intent intent = new Intent(getContext(), RoomService.class);
        intent.setAction(RoomService.Action.JOIN_ROOM.name());
        activity.startService(intent.putExtras(bundle));
    }

    public final void shareRoomInvite() {
        RoomInfo roomInfo = this.roomInfo;
        String str = null;
        // Shares only when an invite link is present. A null roomInfo or an empty link leaves the
        // method without doing anything.
        if (!TextUtils.isEmpty(roomInfo != null ? roomInfo.getInviteDynamicLink() : null)) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/*");
            // For example, a room named Lounge with link L produces "Join Lounge @ L". A null name
            // appears as "null".
            StringBuilder builder = new StringBuilder("Join ");
            RoomInfo roomInfo2 = this.roomInfo;
            builder.append(roomInfo2 != null ? roomInfo2.getName() : null);
            builder.append(" @ ");
            RoomInfo roomInfo3 = this.roomInfo;
            if (roomInfo3 != null) {
                str = roomInfo3.getInviteDynamicLink();
            }
            builder.append(str);
            intent.putExtra("android.intent.extra.TEXT", builder.toString());
            // The chooser lets the user pick which app sends the text.
            startActivity(Intent.createChooser(intent, "Invite Friends to your room"));
        }
    }

}
