package com.eltator.gamesdk.base.dialog;

/** The SDK's window dialogs (the login dialog) under the name their views look them up by. */
public abstract class BaseDialogFragment extends BaseCustomDialogFragment {
}
