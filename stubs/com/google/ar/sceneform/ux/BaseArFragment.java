// Stand-in for Sceneform UX's BaseArFragment (Sceneform/ARCore are not served by any registry): a
// fragment whose view is an ArSceneView. ARCore is not in this build, so no session is made (the
// view's session stays null) and no frame is rendered (onUpdate is never called); when the subclass
// says AR is required, the first resume reports UnavailableArcoreNotInstalledException to
// handleSessionException. Touches on the view go to onPeekTouch with an empty hit (no hit testing).
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.HitTestResult;

import java.util.Set;

public abstract class BaseArFragment extends Fragment {
    private ArSceneView arSceneView;
    private boolean canRequestDangerousPermissions = true;
    private boolean unavailableReported;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arSceneView = new ArSceneView(requireContext());
        arSceneView.setOnTouchListener((v, event) -> {
            onPeekTouch(new HitTestResult(), event);
            return true;
        });
        return arSceneView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!unavailableReported && isArRequired()) {
            unavailableReported = true;
            handleSessionException(new UnavailableArcoreNotInstalledException());
        }
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    /** Kept; with no session to make, this fragment never asks for permissions either way. */
    public void setCanRequestDangerousPermissions(boolean canRequestDangerousPermissions) {
        this.canRequestDangerousPermissions = canRequestDangerousPermissions;
    }

    public abstract boolean isArRequired();

    public abstract String[] getAdditionalPermissions();

    protected abstract void handleSessionException(UnavailableException sessionException);

    protected abstract Config getSessionConfiguration(Session session);

    protected abstract Set<Session.Feature> getSessionFeatures();

    /** Called once per rendered frame; nothing is rendered in this build. */
    public void onUpdate(FrameTime frameTime) {
    }

    /** Called for every touch on the scene view before it is dispatched. */
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
    }
}
