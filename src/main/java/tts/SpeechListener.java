package tts;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.realsil.sdk.bbpro.tts.TtsResult;
import com.realsil.sdk.bbpro.tts.utils.TtsUtils;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;

import java.io.IOException;

/**
 * 用于处理百度的语音合成回调的类
 */
public class SpeechListener implements SpeechSynthesizerListener {

  private final BaiduTtsEngine engine;

  public SpeechListener(BaiduTtsEngine baiduTtsEngine) {
    this.engine = baiduTtsEngine;
  }

  @Override
  public void onSynthesizeStart(String s) {
  }

  @Override
  public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
    ZLogger.v("progress：" + i + ";序列号:" + s + ", data: " + DataConverter.bytes2Hex(bytes));
    try {
      if (engine.outputStream != null) {
        engine.outputStream.write(bytes);
      } else {
        ZLogger.w("ttsFileBufferedOutputStream not created, attempt to create ttsFile again");
        if (engine.createOutputFile()) {
          engine.outputStream.write(bytes);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      ZLogger.e(e.toString());
    }
  }

  @Override
  public void onSynthesizeFinish(String s) {
    ZLogger.v("onSynthesizeFinish：" + s);
    engine.close();
    engine.startAacConversion();
  }

  @Override
  public void onSpeechStart(String s) {
  }

  @Override
  public void onSpeechProgressChanged(String s, int i) {
  }

  @Override
  public void onSpeechFinish(String s) {

  }

  @Override
  public void onError(String s, SpeechError speechError) {
    // 合成失败
    ZLogger.e(speechError.toString());
    // The file is closed before it is deleted. Code 5 is the same result synthesize reports when a
    // request is rejected.
    engine.close();
    TtsUtils.deleteFile(engine.lastFile);
    engine.notifyTtsResult(new TtsResult(5,
        speechError.toString()));
  }
}
