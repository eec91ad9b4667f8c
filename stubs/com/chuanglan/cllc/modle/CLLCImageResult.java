// Stand-in for the chuanglan liveness SDK captured frame (com.chuanglan.cllc.modle.CLLCImageResult):
// the stand-in captures no frames.
package com.chuanglan.cllc.modle;

public class CLLCImageResult {
}
