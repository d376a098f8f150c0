/*
 * Holds direct references to the views of the fragment_user_profile_setting layout, so callers can
 * reach them without repeated lookups. Either inflate overload builds the view tree with a
 * LayoutInflater and passes the root to bind. bind looks up each required child by its R.id in a
 * fixed order and hands all of them to the constructor. The instance keeps the root and
 * thirty-seven child views in public final fields that do not change after construction. A layout
 * missing any required ID fails the whole bind with an exception naming that ID, so no partly
 * filled binding is returned.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.BadgeView;
import pdb.app.base.wigets.DividerCellView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.post.PostAudioView;
import pdb.app.user.R;

/**
 * Implements ViewBinding, so code that only knows the interface can still reach the root through
 * getRoot; the typed child fields are only reachable on this concrete class.
 */
public final class FragmentUserProfileSettingBinding implements ViewBinding {
  /**
   * Root of the inflated layout; the constructor only accepts a LinearLayout and bind casts to it,
   * so this field never holds another kind of view.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view whose ID is R.id.actionSetCharacter, not from an ID spelled like this
   * field, so look for actionSetCharacter when renaming or moving this view in the layout.
   */
  @NonNull
  public final ActionCell setCharacterAction;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final PostAudioView audioView;

  @NonNull
  public final DividerCellView avatarDivider;

  /**
   * Several fields such as this one are typed as plain View, so bind accepts any view class under
   * that ID, and callers get only View methods unless they cast.
   */
  @NonNull
  public final View bgBackImg;

  @NonNull
  public final View bgFlairHobbies;

  @NonNull
  public final View bgIRL;

  @NonNull
  public final BadgeView bgImageBadge;

  @NonNull
  public final View bgVoice;

  @NonNull
  public final ActionCell bioAction;

  @NonNull
  public final ActionCell degreeAction;

  @NonNull
  public final ActionCell flairsAction;

  @NonNull
  public final ActionCell hobbiesAction;

  @NonNull
  public final ActionCell irlMusicAction;

  @NonNull
  public final ActionCell irlVerifyAction;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarArrow;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final ImageView ivBgImgArrow;

  @NonNull
  public final ImageView ivNameArrow;

  @NonNull
  public final PDBImageView ivPreviewEye;

  @NonNull
  public final ImageView ivVoiceArrow;

  @NonNull
  public final DividerCellView nameDivider;

  @NonNull
  public final ActionCell professionAction;

  /**
   * Only the RecyclerView itself is stored; nothing in this class sets its adapter or layout
   * manager, so the caller must supply them.
   */
  @NonNull
  public final RecyclerView rvStories;

  @NonNull
  public final PBDTextView tvAddVoice;

  @NonNull
  public final PBDTextView tvAvatar;

  @NonNull
  public final PBDTextView tvBgImg;

  @NonNull
  public final PBDTextView tvBgImgHint;

  @NonNull
  public final PBDTextView tvIRLPreview;

  @NonNull
  public final PBDTextView tvName;

  @NonNull
  public final PBDTextView tvUsername;

  @NonNull
  public final PBDTextView tvVoiceCard;

  @NonNull
  public final View viewBioCharBg;

  @NonNull
  public final View viewBioDegreeBg;

  @NonNull
  public final BadgeView voiceBadge;

  @NonNull
  public final View voiceOverlay;

  public FragmentUserProfileSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ActionCell setCharacterAction, @NonNull AppTopBar appTopBar,
      @NonNull PostAudioView audioView, @NonNull DividerCellView avatarDivider,
      @NonNull View bgBackImg, @NonNull View bgFlairHobbies, @NonNull View bgIRL,
      @NonNull BadgeView bgImageBadge, @NonNull View bgVoice, @NonNull ActionCell bioAction,
      @NonNull ActionCell degreeAction, @NonNull ActionCell flairsAction,
      @NonNull ActionCell hobbiesAction, @NonNull ActionCell irlMusicAction,
      @NonNull ActionCell irlVerifyAction, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivAvatarArrow, @NonNull ImageView ivBgImg,
      @NonNull ImageView ivBgImgArrow, @NonNull ImageView ivNameArrow,
      @NonNull PDBImageView ivPreviewEye, @NonNull ImageView ivVoiceArrow,
      @NonNull DividerCellView nameDivider, @NonNull ActionCell professionAction,
      @NonNull RecyclerView rvStories, @NonNull PBDTextView tvAddVoice, @NonNull PBDTextView tvAvatar,
      @NonNull PBDTextView tvBgImg, @NonNull PBDTextView tvBgImgHint,
      @NonNull PBDTextView tvIRLPreview, @NonNull PBDTextView tvName,
      @NonNull PBDTextView tvUsername, @NonNull PBDTextView tvVoiceCard,
      @NonNull View viewBioCharBg, @NonNull View viewBioDegreeBg, @NonNull BadgeView voiceBadge,
      @NonNull View voiceOverlay) {
    this.rootView = rootView;
    this.setCharacterAction = setCharacterAction;
    this.appTopBar = appTopBar;
    this.audioView = audioView;
    this.avatarDivider = avatarDivider;
    this.bgBackImg = bgBackImg;
    this.bgFlairHobbies = bgFlairHobbies;
    this.bgIRL = bgIRL;
    this.bgImageBadge = bgImageBadge;
    this.bgVoice = bgVoice;
    this.bioAction = bioAction;
    this.degreeAction = degreeAction;
    this.flairsAction = flairsAction;
    this.hobbiesAction = hobbiesAction;
    this.irlMusicAction = irlMusicAction;
    this.irlVerifyAction = irlVerifyAction;
    this.ivAvatar = ivAvatar;
    this.ivAvatarArrow = ivAvatarArrow;
    this.ivBgImg = ivBgImg;
    this.ivBgImgArrow = ivBgImgArrow;
    this.ivNameArrow = ivNameArrow;
    this.ivPreviewEye = ivPreviewEye;
    this.ivVoiceArrow = ivVoiceArrow;
    this.nameDivider = nameDivider;
    this.professionAction = professionAction;
    this.rvStories = rvStories;
    this.tvAddVoice = tvAddVoice;
    this.tvAvatar = tvAvatar;
    this.tvBgImg = tvBgImg;
    this.tvBgImgHint = tvBgImgHint;
    this.tvIRLPreview = tvIRLPreview;
    this.tvName = tvName;
    this.tvUsername = tvUsername;
    this.tvVoiceCard = tvVoiceCard;
    this.viewBioCharBg = viewBioCharBg;
    this.viewBioDegreeBg = viewBioDegreeBg;
    this.voiceBadge = voiceBadge;
    this.voiceOverlay = voiceOverlay;
  }

  /**
   * Returns the same LinearLayout given to the constructor, the view a fragment or parent shows
   * for this layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params resolved against
   * any container.
   */
  @NonNull
  public static FragmentUserProfileSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly; a null parent with true throws a NullPointerException.
   */
  @NonNull
  public static FragmentUserProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root itself rather than the parent; parent,
    // if given, still supplies layout params for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_user_profile_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is missing, the exception is thrown when
    // the root is already added to the parent.
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, not only on roots from inflate. Each
   * child is looked up below rootView by ID; the first null result stops the search, and that
   * lookup's ID is the one reported in the exception.
   */
  @NonNull
  public static FragmentUserProfileSettingBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, which lets the code after the labeled block name the
    // view that was missing.
    int id;
    // Each break leaves this block early with id still set; only a run where every lookup succeeds
    // reaches the return inside it.
    missingId: {
      // The ID here differs from the field name; the view found is stored as setCharacterAction.
      id = R.id.actionSetCharacter;
      ActionCell setCharacterAction = ViewBindings.findChildViewById(rootView, id);
      if (setCharacterAction == null) {
        break missingId;
      }

      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.audioView;
      PostAudioView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      id = R.id.avatarDivider;
      DividerCellView avatarDivider = ViewBindings.findChildViewById(rootView, id);
      if (avatarDivider == null) {
        break missingId;
      }

      id = R.id.bgBackImg;
      View bgBackImg = ViewBindings.findChildViewById(rootView, id);
      if (bgBackImg == null) {
        break missingId;
      }

      id = R.id.bgFlairHobbies;
      View bgFlairHobbies = ViewBindings.findChildViewById(rootView, id);
      if (bgFlairHobbies == null) {
        break missingId;
      }

      id = R.id.bgIRL;
      View bgIRL = ViewBindings.findChildViewById(rootView, id);
      if (bgIRL == null) {
        break missingId;
      }

      id = R.id.bgImageBadge;
      BadgeView bgImageBadge = ViewBindings.findChildViewById(rootView, id);
      if (bgImageBadge == null) {
        break missingId;
      }

      id = R.id.bgVoice;
      View bgVoice = ViewBindings.findChildViewById(rootView, id);
      if (bgVoice == null) {
        break missingId;
      }

      id = R.id.bioAction;
      ActionCell bioAction = ViewBindings.findChildViewById(rootView, id);
      if (bioAction == null) {
        break missingId;
      }

      id = R.id.degreeAction;
      ActionCell degreeAction = ViewBindings.findChildViewById(rootView, id);
      if (degreeAction == null) {
        break missingId;
      }

      id = R.id.flairsAction;
      ActionCell flairsAction = ViewBindings.findChildViewById(rootView, id);
      if (flairsAction == null) {
        break missingId;
      }

      id = R.id.hobbiesAction;
      ActionCell hobbiesAction = ViewBindings.findChildViewById(rootView, id);
      if (hobbiesAction == null) {
        break missingId;
      }

      id = R.id.irlMusicAction;
      ActionCell irlMusicAction = ViewBindings.findChildViewById(rootView, id);
      if (irlMusicAction == null) {
        break missingId;
      }

      id = R.id.irlVerifyAction;
      ActionCell irlVerifyAction = ViewBindings.findChildViewById(rootView, id);
      if (irlVerifyAction == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatarArrow;
      ImageView ivAvatarArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarArrow == null) {
        break missingId;
      }

      id = R.id.ivBgImg;
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.ivBgImgArrow;
      ImageView ivBgImgArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImgArrow == null) {
        break missingId;
      }

      id = R.id.ivNameArrow;
      ImageView ivNameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNameArrow == null) {
        break missingId;
      }

      id = R.id.ivPreviewEye;
      PDBImageView ivPreviewEye = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewEye == null) {
        break missingId;
      }

      id = R.id.ivVoiceArrow;
      ImageView ivVoiceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceArrow == null) {
        break missingId;
      }

      id = R.id.nameDivider;
      DividerCellView nameDivider = ViewBindings.findChildViewById(rootView, id);
      if (nameDivider == null) {
        break missingId;
      }

      id = R.id.professionAction;
      ActionCell professionAction = ViewBindings.findChildViewById(rootView, id);
      if (professionAction == null) {
        break missingId;
      }

      id = R.id.rvStories;
      RecyclerView rvStories = ViewBindings.findChildViewById(rootView, id);
      if (rvStories == null) {
        break missingId;
      }

      id = R.id.tvAddVoice;
      PBDTextView tvAddVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddVoice == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      PBDTextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvBgImg;
      PBDTextView tvBgImg = ViewBindings.findChildViewById(rootView, id);
      if (tvBgImg == null) {
        break missingId;
      }

      id = R.id.tvBgImgHint;
      PBDTextView tvBgImgHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBgImgHint == null) {
        break missingId;
      }

      id = R.id.tvIRLPreview;
      PBDTextView tvIRLPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvIRLPreview == null) {
        break missingId;
      }

      // Example: if the layout lacked tvName but had every earlier view, the lookups succeed
      // through tvUsername's predecessors up to here, break with id set to R.id.tvName, and the
      // message reports that resource name; later views such as tvUsername and voiceOverlay are
      // never looked up.
      id = R.id.tvName;
      PBDTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      PBDTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvVoiceCard;
      PBDTextView tvVoiceCard = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceCard == null) {
        break missingId;
      }

      id = R.id.viewBioCharBg;
      View viewBioCharBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBioCharBg == null) {
        break missingId;
      }

      id = R.id.viewBioDegreeBg;
      View viewBioDegreeBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBioDegreeBg == null) {
        break missingId;
      }

      id = R.id.voiceBadge;
      BadgeView voiceBadge = ViewBindings.findChildViewById(rootView, id);
      if (voiceBadge == null) {
        break missingId;
      }

      id = R.id.voiceOverlay;
      View voiceOverlay = ViewBindings.findChildViewById(rootView, id);
      if (voiceOverlay == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all children were found; a root of another class
      // throws ClassCastException here instead of the missing-view exception.
      return new FragmentUserProfileSettingBinding((LinearLayout) rootView, setCharacterAction,
          appTopBar, audioView, avatarDivider, bgBackImg, bgFlairHobbies, bgIRL, bgImageBadge,
          bgVoice, bioAction, degreeAction, flairsAction, hobbiesAction, irlMusicAction,
          irlVerifyAction, ivAvatar, ivAvatarArrow, ivBgImg, ivBgImgArrow, ivNameArrow,
          ivPreviewEye, ivVoiceArrow, nameDivider, professionAction, rvStories, tvAddVoice, tvAvatar,
          tvBgImg, tvBgImgHint, tvIRLPreview, tvName, tvUsername, tvVoiceCard, viewBioCharBg,
          viewBioDegreeBg, voiceBadge, voiceOverlay);
    }
    // getResourceName turns the numeric ID into its full resource name in the package:type/entry
    // form, so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing NullPointerException rather than returning a binding
    // with a null field, which keeps every @NonNull field non-null after construction.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
