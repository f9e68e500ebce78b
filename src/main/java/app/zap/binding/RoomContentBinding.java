/*
 * Base binding for the room content layout. It holds a swipe-to-refresh container, a content
 * container, a members RecyclerView and loading, error, locked and other state views. It also
 * holds a ViewStubProxy for a stub that is inflated later. The state views are typed as plain
 * View, so callers get only View methods from them.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RoomContentBinding extends ViewDataBinding {
  @NonNull
  public final View controlsView;

  @NonNull
  public final View emptyRoomInviteView;

  @NonNull
  public final View enteringRoom;

  @NonNull
  public final View errorView;

  @NonNull
  public final View loadingView;

  @NonNull
  public final View lockedStateView;

  @NonNull
  public final RecyclerView membersView;

  /**
   * This is a proxy rather than a view because the stubbed layout exists only after inflation, and
   * its getBinding() stays null until then.
   */
  @NonNull
  public final androidx.databinding.ViewStubProxy roomEndedStub;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ConstraintLayout contentContainer;

  /**
   * roomEndedStub comes last among the parameters although it is declared before swipeRefresh, so
   * a subclass must follow this order rather than the field order.
   */
  public RoomContentBinding(Object _bindingComponent, View _root, View controlsView,
      View emptyRoomInviteView, View enteringRoom, View errorView, View loadingView,
      View lockedStateView, RecyclerView membersView, SwipeRefreshLayout swipeRefresh,
      ConstraintLayout contentContainer, androidx.databinding.ViewStubProxy roomEndedStub) {
    super(_bindingComponent, _root, 0);
    this.controlsView = controlsView;
    this.emptyRoomInviteView = emptyRoomInviteView;
    this.enteringRoom = enteringRoom;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.lockedStateView = lockedStateView;
    this.membersView = membersView;
    this.swipeRefresh = swipeRefresh;
    this.contentContainer = contentContainer;
    this.roomEndedStub = roomEndedStub;
  }
}
