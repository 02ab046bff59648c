/*
 * Connects the views of one rated-comment row to the public fields of
 * CommentDetailAdapter.ViewHolder, and later releases them. The constructor looks up each view by
 * id inside the row and stores it in the holder. unbind nulls every field it set and then drops
 * its own target. The binding therefore serves one bind and one unbind, in that order.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

public class OrderCommentDetailActivity$CommentDetailAdapter$ViewHolder_ViewBinding<T extends OrderCommentDetailActivity.CommentDetailAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being filled. It is non-null from the constructor until unbind, and unbind uses
   * that null as its marker that the work is done.
   */
  protected T target;

  @UiThread
  public OrderCommentDetailActivity$CommentDetailAdapter$ViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has another class. The quoted
    // field text is used only in that error message.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.rbRating = Utils.findRequiredViewAsType(source, R.id.rb_rating, "field 'rbRating'", RatingBar.class);
    target.tvTab1 = Utils.findRequiredViewAsType(source, R.id.tv_tab1, "field 'tvTab1'", TextView.class);
    target.tvTab2 = Utils.findRequiredViewAsType(source, R.id.tv_tab2, "field 'tvTab2'", TextView.class);
    target.widgetPhoto = Utils.findRequiredViewAsType(source, R.id.widget_photo, "field 'widgetPhoto'", BGASortableNinePhotoLayout.class);
    target.widgetPhoto2 = Utils.findRequiredViewAsType(source, R.id.widget_photo2, "field 'widgetPhoto2'", BGASortableNinePhotoLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
    target.tvChase = Utils.findRequiredViewAsType(source, R.id.tv_chase, "field 'tvChase'", TextView.class);
    target.rlReply = Utils.findRequiredViewAsType(source, R.id.rl_reply, "field 'rlReply'", RelativeLayout.class);
    target.rlComment = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'rlComment'", RelativeLayout.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.tvReplydate = Utils.findRequiredViewAsType(source, R.id.tv_replydate, "field 'tvReplydate'", TextView.class);
    target.tvZhuidate = Utils.findRequiredViewAsType(source, R.id.tv_zhuidate, "field 'tvZhuidate'", TextView.class);
    target.rlZhui = Utils.findRequiredViewAsType(source, R.id.rl_zhui, "field 'rlZhui'", RelativeLayout.class);
  }

  /**
   * Clears the same fields the constructor filled, so the holder no longer keeps the row's views
   * alive after release.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImg = null;
    target.tvName = null;
    target.content = null;
    target.tvDate = null;
    target.rbRating = null;
    target.tvTab1 = null;
    target.tvTab2 = null;
    target.widgetPhoto = null;
    target.widgetPhoto2 = null;
    target.tvContent = null;
    target.tvReply = null;
    target.tvChase = null;
    target.rlReply = null;
    target.rlComment = null;
    target.tvComment = null;
    target.tvReplydate = null;
    target.tvZhuidate = null;
    target.rlZhui = null;

    // Dropping the holder reference last marks this binding as used up.
    this.target = null;
  }
}
