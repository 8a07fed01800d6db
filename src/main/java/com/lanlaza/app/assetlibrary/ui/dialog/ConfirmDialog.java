/*
 * Shows a confirmation dialog whose content comes entirely from an AssetDialogBuilder. The builder
 * gathers texts and listeners, and its show creates the fragment, gives it the builder and shows
 * it under the tag ConfirmDialog. onCreateView then fills the layout from the builder's fields.
 * Null texts hide their views and buttons without a listener are hidden, so only the parts that
 * were set appear. Each listener receives the dialog itself, and no click dismisses the dialog on
 * its own. The builder lives only in a field, so a fragment recreated by the system has none.
 */
package com.lanlaza.app.assetlibrary.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;

/**
 * Confirm dialog built with AssetDialogBuilder: a title, a message with an optional detail text,
 * an optional "don't ask" check box, positive and negative buttons, and a close button shown only
 * when a close listener is set. The dismiss listener runs whenever the dialog goes away.
 */
public class ConfirmDialog extends DialogFragment {

    public interface AssetDialogClickListener {
        void onDialogAction(ConfirmDialog dialog);
    }

    public interface DialogResultListener extends AssetDialogClickListener {
    }

    public interface AssetDialogCheckListener {
        void onDontAskChanged(ConfirmDialog dialog, boolean checked);
    }

    private AssetDialogBuilder builder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (builder == null) {
            // Restored by the system without its builder: the screen that showed it shows it again.
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(AppResources.LayoutIds.dialog_confirm, container, false);
        // Title, message and detail each disappear when their text is null; for example, a dialog
        // built without setDetailMessage shows no detail line.
        bindText(view, AppResources.ViewIds.tv_dialog_title, builder.title);
        bindText(view, AppResources.ViewIds.tv_dialog_message, builder.message);
        bindText(view, AppResources.ViewIds.tv_dialog_detail, builder.detailMessage);
        // A button appears only when its listener is set; a null text keeps the layout's own
        // label, which is why the close button passes null.
        bindButton(view, AppResources.ViewIds.btn_dialog_positive, builder.positiveText, builder.positiveListener);
        bindButton(view, AppResources.ViewIds.btn_dialog_negative, builder.negativeText, builder.negativeListener);
        bindButton(view, AppResources.ViewIds.btn_dialog_close, null, builder.closeListener);
        CheckBox checkBox = view.findViewById(AppResources.ViewIds.cb_dialog_dont_ask);
        // Without a setCheckBox call, checkText is null, so this hides the check box.
        bindText(view, AppResources.ViewIds.cb_dialog_dont_ask, builder.checkText);
        // The listener comes first, so a box shown ticked is reported as a choice too.
        checkBox.setOnCheckedChangeListener((box, checked) -> builder.checkListener.onDontAskChanged(this, checked));
        checkBox.setChecked(builder.checked);
        return view;
    }

    private void bindText(View root, int viewId, CharSequence text) {
        TextView view = root.findViewById(viewId);
        // GONE rather than INVISIBLE, so hidden parts take no space in the layout.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private void bindButton(View root, int viewId, CharSequence text, AssetDialogClickListener listener) {
        TextView button = root.findViewById(viewId);
        // For example, setCloseListener(null) or never calling it leaves closeListener null, so
        // the close button is GONE.
        button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        if (text != null) {
            button.setText(text);
        }
        // The click only calls the listener with this dialog; closing the dialog is left to the
        // listener.
        button.setOnClickListener(v -> listener.onDialogAction(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs first, and the dismiss listener is called only
        // after it.
        super.onDismiss(dialog);
        // Only a dismissal while the dialog is on screen counts, not the teardown of its activity.
        if (builder != null && builder.dismissListener != null && isResumed()) {
            builder.dismissListener.onDialogAction(this);
        }
    }

    /**
     * Fields default to null and false, so any part left unset stays hidden or unchecked. Every
     * setter returns the builder for chaining, and resource ids are turned into strings at once
     * through the context.
     */
    public static class AssetDialogBuilder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private CharSequence title;
        private CharSequence message;
        private CharSequence detailMessage;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence checkText;
        private boolean checked;
        private AssetDialogClickListener positiveListener;
        private AssetDialogClickListener negativeListener;
        private AssetDialogClickListener closeListener;
        private AssetDialogClickListener dismissListener;
        private AssetDialogCheckListener checkListener;

        /**
         * context is used only to resolve string resources; fragmentManager is where show adds the
         * dialog.
         */
        public AssetDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public AssetDialogBuilder setTitle(int titleId) {
            title = context.getString(titleId);
            return this;
        }

        public AssetDialogBuilder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public AssetDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AssetDialogBuilder setDetailMessage(String detailMessage) {
            this.detailMessage = detailMessage;
            return this;
        }

        public AssetDialogBuilder setPositiveButton(int textId, AssetDialogClickListener listener) {
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public AssetDialogBuilder setPositiveButton(AssetDialogClickListener listener) {
            // Uses the platform's own OK label for the positive button.
            return setPositiveButton(android.R.string.ok, listener);
        }

        public AssetDialogBuilder setNegativeButton(int textId, AssetDialogClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        public AssetDialogBuilder setNegativeButton(AssetDialogClickListener listener) {
            // Uses the platform's own Cancel label for the negative button.
            return setNegativeButton(android.R.string.cancel, listener);
        }

        public AssetDialogBuilder setCloseListener(AssetDialogClickListener listener) {
            closeListener = listener;
            return this;
        }

        public AssetDialogBuilder setOnDismissListener(AssetDialogClickListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * checked is the box's starting state. It is applied after the listener is attached, so
         * true causes an immediate onDontAskChanged call with true.
         */
        public AssetDialogBuilder setCheckBox(int textId, boolean checked, AssetDialogCheckListener listener) {
            checkText = context.getString(textId);
            this.checked = checked;
            checkListener = listener;
            return this;
        }

        /**
         * Each call creates a new ConfirmDialog that shares this builder object rather than a
         * copy, and adds it under the tag ConfirmDialog.
         */
        public ConfirmDialog show() {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.builder = this;
            dialog.show(fragmentManager, "ConfirmDialog");
            return dialog;
        }
    }
}
