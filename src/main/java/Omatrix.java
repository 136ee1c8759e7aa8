/**
 * A 3x3 matrix held in M and meant to stay orthogonal; the loop counters are fields, so one
 * instance must not be used by two threads at once.
 */
public class Omatrix {
    /**
     * An orthogonal 3x3 rotation/reflection matrix.
     */


    // member variables------------------------------------------
    public double[][] M;
    private int i, j, k, l;
    // ----------------------------------------------------------

    // constructors----------------------------------------------
    Omatrix() {
   M = new double[3][3];
 // A new matrix starts as the identity, so it is a valid orientation before any other call.
 Assign(1, 0, 0, 0, 1, 0, 0, 0, 1);
 }
    // ----------------------------------------------------------

    // functions-------------------------------------------------
    public void Rotation(final int S, final int E, final double A) {
 // Sets the contents of the Omatrix to be a rotation
 // by A radians in the (S, E) plane.
    for (i = 0; i < 3; i++) {
   for (j = 0; j < 3; j++) {
   if (i != j) M[i][j] = 0;
   else M[i][j] = 1;
   }
 }
    // Only the four entries of the (S, E) plane change; S and E must differ and lie in 0..2, or
    // the identity is overwritten wrongly.
    M[S][S] = Math.cos(A);
 M[E][E] = Math.cos(A);
 M[S][E] = Math.sin(A);
 M[E][S] = - Math.sin(A);
 }

    /**
     * Always returns a new matrix and leaves both operands unchanged, so a call like a.Times(a) is
     * fine.
     */
    public Omatrix Times(final Omatrix R) {
 // Return the matrix     C = this * R ---- a 3x3 matrix times a 3x3 matrix
 Omatrix ans;

    // The result goes into a fresh matrix because writing into this would change entries still
    // needed by the sum.
    ans = new Omatrix();

    for (i = 0; i < 3; i++) {
   for (j = 0; j < 3; j++) {
   ans.M[i][j] = 0;
 for (k = 0; k < 3; k++) {
   ans.M[i][j] = ans.M[i][j] + this.M[i][k] * R.M[k][j];
 }
 }
}
    return ans;
}

    /**
     * Copies values rather than sharing the array, so later changes to R do not reach this matrix.
     */
    public void Equal(final Omatrix R) {
 // Set "this" Omatrix equal to "R" Omatrix
    for (i = 0; i < 3; i++) {
   for (j = 0; j < 3; j++) {
   this.M[i][j] = R.M[i][j];
 }
 }
 }

    /**
     * For an orthogonal matrix the transpose is the inverse, which is how it is used elsewhere.
     */
    public Omatrix Transpose() {
 // return the transpose as a matrix
 Omatrix Trans;
 Trans = new Omatrix();
 for (i = 0; i < 3; i++) {
   for (j = 0; j < 3; j++) {
   Trans.M[i][j] = M[j][i];
 }
 }
    return Trans;
 }

 private void ExRow(int R1, int R2) {
   // Exchange two rows of the matrix
 double temp;
 for (i = 0; i < 3; i++) {
   temp = this.M[R1][i];
 this.M[R1][i] = this.M[R2][i];
 this.M[R2][i] = temp;
 }
}

    private void RowAdd(int R1, double A1, int R2, double A2) {
        // Multiply row R1 by a scaler A1, add to it row R2 times scaler A2
        for (i = 0; i < 3; i++) {
            M[R1][i] = M[R1][i] * A1 + M[R2][i] * A2;
        }
    }



/**
 * The returned angle is a rotation in the (1, 2) plane of the frame left in this matrix, so a
 * caller must use this frame and the angle together.
 */
public double FindTran(final Omatrix S, final Omatrix F) {
    /* Find the rotation carrying S to F.
        "this" is set to an orthonormal frame built from F * S^T - I,
        and the signed angle of rotation in that frame is returned.
        */
    Omatrix D;
 double infl;
 D = new Omatrix();
 // This is reset to the identity first, so when F already equals S the frame stays the identity.
 Assign(1, 0, 0, 0, 1, 0, 0, 0, 1);
    D = F.Times(S.Transpose());
 D.M[0][0] = D.M[0][0] - 1.0;
 D.M[1][1] = D.M[1][1] - 1.0;
 D.M[2][2] = D.M[2][2] - 1.0;
 // A near-zero first column means the plane is found from the other columns.
 if (Math.abs(D.M[0][0]) + Math.abs(D.M[1][0]) + Math.abs(D.M[2][0])
 > .000001) {
   // Then do the log of the matrix........
 if (Math.abs(D.M[0][1]) + Math.abs(D.M[1][1]) + Math.abs(D.M[2][1])
 < .000001) {
   ExRow(0, 2);
 ExRow(1, 2);
 } else {
 // Column 0 is the cross product of the first two columns of D, the rotation axis.
 this.M[0][0] = D.M[1][0] * D.M[2][1] - D.M[2][0] * D.M[1][1];
        this.M[1][0] = D.M[2][0] * D.M[0][1] - D.M[0][0] * D.M[2][1];
        this.M[2][0] = D.M[0][0] * D.M[1][1] - D.M[1][0] * D.M[0][1];
        // If the first two columns are nearly parallel their cross product is too small, so
        // columns 1 and 2 are used.
        if (Math.abs(this.M[0][0]) + Math.abs(this.M[1][0]) +
   Math.abs(this.M[2][0]) < .01) {
   this.M[0][0] = D.M[1][2] * D.M[2][1] - D.M[2][2] * D.M[1][1];
        this.M[1][0] = D.M[2][2] * D.M[0][1] - D.M[0][2] * D.M[2][1];
        this.M[2][0] = D.M[0][2] * D.M[1][1] - D.M[1][2] * D.M[0][1];
 for (j = 0; j < 3; j++) {
   this.M[j][1] = D.M[j][2];
 this.M[j][2] = D.M[j][1];
 }
 } else {
   for (j = 0; j < 3; j++) {
   this.M[j][1] = D.M[j][0];
 this.M[j][2] = D.M[j][1];
 }
 }
 // Gram-Schmidt: normalise each column, then remove its part from the later columns, so the frame
 // comes out orthonormal.
 for (j = 0; j < 3; j++) {
   infl = Math.sqrt(this.M[0][j] * this.M[0][j] + this.M[1][j] *
 this.M[1][j] + this.M[2][j] * this.M[2][j]);
 if (infl == 0) System.out.println("ortho Fail!");
 else {
   this.M[0][j] = this.M[0][j] / infl;
 this.M[1][j] = this.M[1][j] / infl;
 this.M[2][j] = this.M[2][j] / infl;
 }
 for (k = j + 1; k < 3; k++) {
   // Make the k column orthogonal to the j column
 infl = this.M[0][j] * this.M[0][k] + this.M[1][j] *
 this.M[1][k] + this.M[2][j] * this.M[2][k];
 this.M[0][k] = this.M[0][k] - infl * this.M[0][j];
 this.M[1][k] = this.M[1][k] - infl * this.M[1][j];
 this.M[2][k] = this.M[2][k] - infl * this.M[2][j];
 }
}
 }
}
        	// now find the angle of rotation in this frame
    	D.M[0][0] = D.M[0][0] + 1.0;
        D.M[1][1] = D.M[1][1] + 1.0;
        D.M[2][2] = D.M[2][2] + 1.0;
    double[] E;
    E = new double[3];
 E[0] = this.M[0][1] * D.M[0][0] + this.M[1][1] * D.M[0][1] +
   this.M[2][1] * D.M[0][2];
 E[1] = this.M[0][1] * D.M[1][0] + this.M[1][1] * D.M[1][1] +
   this.M[2][1] * D.M[1][2];
        E[2] = this.M[0][1] * D.M[2][0] + this.M[1][1] * D.M[2][1] +
   this.M[2][1] * D.M[2][2];
    // E is column 1 of the frame after the rotation; its dot product with column 1 gives the
    // cosine, so acos yields only 0..pi and the sign is found next.
    double ang = Math.acos(E[0] * this.M[0][1] + E[1] * this.M[1][1] +
                    E[2] * this.M[2][1]);
    Omatrix R;
 R = new Omatrix();
 R.Rotation(1, 2, ang);
 Omatrix FIX;
 // Rebuild the rotation from the positive angle; if it differs from D by more than 0.01 in total
 // the rotation goes the other way, so the angle is negated.
 FIX = this.Times(R.Times(this.Transpose()));
 double sum;
    sum = 0.0;
    for (i = 0; i < 3; i++) {
   for (j = 0; j < 3; j++) {
   sum = sum + Math.abs(FIX.M[i][j] - D.M[i][j]);
 }
 }
    if (sum > .01) return(-ang);
 else return(ang);
}

  


/**
 * Arguments are in row order, M00 to M22.
 */
public void Assign(final double M00, final double M01, final double M02, final double M10,
            final double M11, final double M12, final double M20, final double M21,
             final double M22) {
                // A function to assign a series of values to this Omatrix.
                M[0][0] = M00;
                M[0][1] = M01;
                M[0][2] = M02;
                M[1][0] = M10;
                M[1][1] = M11;
                M[1][2] = M12;
                M[2][0] = M20;
                M[2][1] = M21;
                M[2][2] = M22;
            }

  /**
   * One row per line, labelled by its row index.
   */
  public String toString() {
    String S;
        S =  "Omatrix ";
 for (i = 0; i < 3; i++) {
   S =  S.concat(i + ">>(");
 for (j = 0; j < 3; j++) {
   S =  S.concat(" " + M[i][j]);
 }
 S =  S.concat(")\n        ");
 }
    return S;
 }
    // ----------------------------------------------------------

} // Omatrix
