/*
 * Builds a TokenPair from a tree node, a fixed decoded string and the text of a JSON object cut
 * down until ByteSink.measure reports at most MAX_LENGTH. truncateToLimit works on a copy,
 * shortening or dropping the entry with the longest value text on each pass.
 */
package app.codec;

import org.json.JSONException;
import org.json.JSONObject;

public class TruncatedJsonBuilder extends TokenPair {

  // Shared counters rewritten by the arithmetic checks below.
  public static int guardD = 27;
  public static int guardE = 1;
  public static int guardF = 2;
  public static int guardG;

  /**
   * Upper bound, in the units ByteSink.measure returns, for the JSON text passed to TokenPair.
   */
  public static final int MAX_LENGTH = 8000;

  public TruncatedJsonBuilder(
      TreeNode metaCodeTreeNode, JSONObject jsonObject)
      throws JSONException {
    super(
        metaCodeTreeNode,
        StringDecoder.decode(
            "",
            (char) (ConstantSource.sourceValue() ^ 0x75662),
            (char) (CharConstantsD.charValueD() ^ 0xe746d210),
            (char) (CharConstantsD.charValueD() ^ 0xe746d24e)),
        truncateToLimit(jsonObject));
  }

  private static String truncateToLimit(JSONObject jsonObject)
      throws JSONException {
    try {
      // Reparsing the text gives a separate object, so the caller's JSONObject is not altered.
      JSONObject modifiedJson = new JSONObject(jsonObject.toString());
      String jsonString = modifiedJson.toString();
      while (ByteSink.measure(jsonString) > MAX_LENGTH) {
        int maxLength = 0;
        int longestValueIndex = 0;
        // Finds the key whose value text is longest; strict > keeps the first of equal lengths in
        // names() order.
        for (int i = 0; i < modifiedJson.names().length(); i++) {
          String value = modifiedJson.get(modifiedJson.names().get(i).toString()).toString();
          if (value.length() > maxLength) {
            if ((TruncatedJsonBuilder.guardE + TruncatedJsonBuilder.guardD)
                    * TruncatedJsonBuilder.guardD
                    % TruncatedJsonBuilder.guardF
                != TruncatedJsonBuilder.guardG) {
              TruncatedJsonBuilder.guardD = TruncatedJsonBuilder.guardValueE();
              TruncatedJsonBuilder.guardG = 42;
            }
            maxLength = value.length();
            longestValueIndex = i;
          }
        }
        String key = modifiedJson.names().get(longestValueIndex).toString();
        String valueToTruncate = modifiedJson.get(key).toString();
        int excessLength = (ByteSink.measure(jsonString) - MAX_LENGTH);
        // Drops the key when cutting the whole excess would leave nothing. Example: a measure of
        // 8300 and a 1000-character value give an excess of 300, keeping the first 700 characters,
        // stored back as a string even if the value was a number or nested object.
        if (excessLength >= valueToTruncate.length()) {
          modifiedJson.remove(key);
        } else {
          modifiedJson.put(key, valueToTruncate.substring(0, valueToTruncate.length() - excessLength));
        }
        // Measures again on each pass, since one cut may still leave the text over the limit.
        jsonString = modifiedJson.toString();
        if (TruncatedJsonBuilder.guardD
                * (TruncatedJsonBuilder.guardE + TruncatedJsonBuilder.guardD)
                % TruncatedJsonBuilder.guardF
            != TruncatedJsonBuilder.guardG) {
          TruncatedJsonBuilder.guardD = TruncatedJsonBuilder.guardValueE() + 36;
          TruncatedJsonBuilder.guardG = TruncatedJsonBuilder.guardValueE();
        }
      }
      return jsonString;
    } catch (Exception e) {
      throw e;
    }
  }

  public static int guardValueE() {
    return 22;
  }
}
