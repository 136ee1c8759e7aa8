/**
 * A Record that also carries an integer rank, starting at zero.
 */
public class RankedRecord extends Record {
 public int rank = 0;
}
