/*
 * Splits a JavaFX Affine into separate translate, scale and rotate transforms. Translation is read
 * straight from the matrix; each scale factor is the length of one matrix column; rotation divides
 * out those scales and reads angles from the result.
 */
package pro.alvetro.components.presentation.util.manager;

import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;

public class TransformUtils {


    /**
     * Euclidean length of the arguments, e.g. norm(3, 4) = 5.
     */
    private static double norm(double... values) {
        double r = 0;
        for (double d : values) {
            r += d * d;
        }
        return StrictMath.sqrt(r);
    }

    public static Translate getTranslateTransform(Affine transform) {
        return new Translate(transform.getTx(), transform.getTy(), transform.getTz());
    }

    /**
     * Example: an Affine whose first column is (2, 0, 0) gives scale X = 2; a column of (0.6, 0.8,
     * 0) gives 1.
     */
    public static Scale getScaleTransform(Affine transform) {
        double scaleX = norm(transform.getMxx(), transform.getMyx(), transform.getMzx());
        double scaleY = norm(transform.getMxy(), transform.getMyy(), transform.getMzy());
        double scaleZ = norm(transform.getMxz(), transform.getMyz(), transform.getMzz());
        return new Scale(scaleX, scaleY, scaleZ);
    }

    /**
     * Uses the same column-length scales as getScaleTransform. The returned Rotate takes only the
     * angle from atan2(myx, mxx), so it turns about JavaFX's default Z axis; a 90-degree turn,
     * with mxx = 0 and myx = 1, yields 90.
     */
    public static Rotate getRotateTransform(Affine transform) {
        double scaleX = norm(transform.getMxx(), transform.getMyx(), transform.getMzx());
        double scaleY = norm(transform.getMxy(), transform.getMyy(), transform.getMzy());
        double scaleZ = norm(transform.getMxz(), transform.getMyz(), transform.getMzz());

        // Get normalized affine matrix
        Affine rot = new Affine(transform.getMxx() / scaleX, transform.getMxy() / scaleY, transform.getMxz() / scaleZ, 0, transform.getMyx() / scaleX, transform.getMyy() / scaleY, transform.getMyz() / scaleZ, 0, transform.getMzx() / scaleX, transform.getMzy() / scaleY, transform.getMzz() / scaleZ, 0);

        // Get angles in degrees
        double thetaX = StrictMath.toDegrees(StrictMath.atan2(rot.getMzy(), rot.getMzz()));
        double thetaYs = -rot.getMzx();
        double thetaYc = norm(rot.getMzy(), rot.getMzz());
        double thetaY = StrictMath.toDegrees(StrictMath.atan2(thetaYs, thetaYc));
        double thetaZ = StrictMath.toDegrees(StrictMath.atan2(rot.getMyx(), rot.getMxx()));

        return new Rotate(thetaZ);
    }

}
