/*
 * Binds and later releases the six views of a ContactInformationAdapter row holder. bind looks up
 * each required view by id, casts it into the holder's field and returns an unbinder that can
 * clear those fields once.
 */
package net.bravidor.module.contacts.contact.detail.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import bravidor.xphonefree.R;

/**
 * Any subtype of the holder can be bound, because the six fields it fills are inherited.
 */
public class ContactInformationAdapter$ViewHolderInformation$$ViewBinder<T extends ContactInformationAdapter.ViewHolderInformation>
		implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		// The unbinder is created before any lookup and keeps a reference to the target until
		// unbind is called.
		InformationUnbinder<T> unbinder = createUnbinder(target);
		target.mICon = (ImageView) finder.castView(finder.findRequiredView(source, R.id.icon_img, "field 'mICon'"),
				R.id.icon_img, "field 'mICon'");
		target.mMainIcon = (ImageView) finder.castView(finder.findRequiredView(source, R.id.main_img,
				"field 'mMainIcon'"), R.id.main_img, "field 'mMainIcon'");
		target.mMainContent = (TextView) finder.castView(finder.findRequiredView(source, R.id.main_content,
				"field 'mMainContent'"), R.id.main_content, "field 'mMainContent'");
		target.mSubContent = (TextView) finder.castView(finder.findRequiredView(source, R.id.sub_content,
				"field 'mSubContent'"), R.id.sub_content, "field 'mSubContent'");
		target.mSms = (ImageView) finder.castView(finder.findRequiredView(source, R.id.sms, "field 'mSms'"),
				R.id.sms, "field 'mSms'");
		// The separator is stored as a plain View, so it needs no cast.
		target.line = finder.findRequiredView(source, R.id.sep_line, "field 'line'");
		return unbinder;
	}

	protected InformationUnbinder<T> createUnbinder(T target) {
		return new InformationUnbinder<>(target);
	}

	protected static class InformationUnbinder<T extends ContactInformationAdapter.ViewHolderInformation>
			implements Unbinder {
		private T target;

		protected InformationUnbinder(T target) {
			this.target = target;
		}

		/**
		 * Nulls every field that bind filled; it is protected so a subclass unbinder can extend
		 * the cleanup.
		 */
		protected void clearFields(T target) {
			target.mICon = null;
			target.mMainIcon = null;
			target.mMainContent = null;
			target.mSubContent = null;
			target.mSms = null;
			target.line = null;
		}

		@Override
		public final void unbind() {
			// A second unbind throws, because the target reference is cleared after the first one.
			if (target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			}

			clearFields(target);
			target = null;
		}
	}
}
