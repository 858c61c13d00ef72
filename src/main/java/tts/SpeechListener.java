/*
 * Feeds Baidu synthesis callbacks back into a BaiduTtsEngine. Audio chunks are appended to the
 * engine's outputStream, and the finish callback closes the file and starts AAC conversion. Errors
 * close the stream, delete lastFile and report code 5.
 */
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
  public void onSynthesizeStart(String utteranceId) {
  }

  @Override
  public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
    ZLogger.v("progress：" + progress + ";序列号:" + utteranceId + ", data: " + DataConverter.bytes2Hex(data));
    try {
      // If the stream is gone, createOutputFile recreates it, deleting any file already at that
      // path. The chunk is written only when that succeeds, and an IOException drops the chunk
      // after logging.
      if (engine.outputStream != null) {
        engine.outputStream.write(data);
      } else {
        ZLogger.w("ttsFileBufferedOutputStream not created, attempt to create ttsFile again");
        if (engine.createOutputFile()) {
          engine.outputStream.write(data);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      ZLogger.e(e.toString());
    }
  }

  @Override
  public void onSynthesizeFinish(String utteranceId) {
    ZLogger.v("onSynthesizeFinish：" + utteranceId);
    // close flushes the buffered bytes into the file before the AAC conversion starts.
    engine.close();
    engine.startAacConversion();
  }

  @Override
  public void onSpeechStart(String utteranceId) {
  }

  @Override
  public void onSpeechProgressChanged(String utteranceId, int progress) {
  }

  @Override
  public void onSpeechFinish(String utteranceId) {

  }

  @Override
  public void onError(String utteranceId, SpeechError speechError) {
    // 合成失败
    ZLogger.e(speechError.toString());
    engine.close();
    TtsUtils.deleteFile(engine.lastFile);
    engine.notifyTtsResult(new TtsResult(5,
        speechError.toString()));
  }
}
