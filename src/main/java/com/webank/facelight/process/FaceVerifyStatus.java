package com.webank.facelight.process;

/**
 * How the face check proves a live person.
 */
public class FaceVerifyStatus {
    public enum Mode {
        /** Graded liveness: the face is scored, not asked to act. */
        GRADE
    }
}
