/*
 * Keeps one shared map from PLU number to AIInfo learning state and uses it both to learn from
 * recognition scores and to rank them. add, remove and clear maintain the map from DPLUV5
 * settings. collection converts a record's scores through escape, feeds them into that PLU's
 * AIInfo and writes the learned state back into the record. identify converts scores the same way
 * and checks them against every stored PLU, returning the best match first.
 */
package com.dorvilin.meter.ai;

import com.dorvilin.common.ai.ProbablyScore;
import com.dorvilin.common.model.device.plu.DPLUV5;
import com.dorvilin.common.model.device.plu.module.DAIType;
import com.dorvilin.meter.protocol.model.GlobalPara;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * @DESC: AI本地存储工厂
 */
public class AILocalFactory {
    /**
     * Keyed by PLU number; entries come from add or are created empty by collection for an unseen
     * number.
     */
    private final Map<Integer,AIInfo> PLU_AI_INFO = new HashMap<>();

    private AILocalFactory(){}

    /**
     * Holder class: the JVM builds INSTANCE once, when getInstance first loads this class.
     */
    private static class SingleAIFactory{
        private static final AILocalFactory INSTANCE = new AILocalFactory();
    }
    public static AILocalFactory getInstance(){
        return SingleAIFactory.INSTANCE;
    }

    /**
     * 加入PLU设置
     * @param plus
     * @return
     */
    public AILocalFactory add(DPLUV5... plus){
        return add(false,plus);
    }
    public AILocalFactory add(List<DPLUV5> plus){
        return add(false,plus);
    }

    /**
     * 加入PLU设置
     * @param clear 是否清空历史数据
     * @param plus
     * @return
     */
    public AILocalFactory add(boolean clear,DPLUV5... plus){
        // A null or empty array returns before clear runs, so add(true) with no PLUs leaves the
        // map as it was.
        if(plus == null || plus.length <= 0){
            return this;
        }
        return add(clear,Arrays.asList(plus));
    }
    public AILocalFactory add(boolean clear,List<DPLUV5> plus){
        // The list version clears first even when the list is null or empty, unlike the array
        // version above.
        if(clear){
            clear();
        }
        Optional.ofNullable(plus).orElse(Collections.emptyList()).forEach((plu)->{
            // PLUs without a number or AI type are skipped; a repeated number overwrites the
            // earlier entry, so the last one wins.
            if(plu.getNo()!=null && plu.getAiType()!=null){
                PLU_AI_INFO.put(plu.getNo(), new AIInfo(plu.getAiType().toPackage()));
            }
        });
        return this;
    }

    /**
     * 移除PLU设置
     * @param nos
     * @return
     */
    public AILocalFactory remove(Integer... nos){
        if(nos == null || nos.length <= 0){
            return this;
        }
        return remove(Arrays.asList(nos));
    }
    public AILocalFactory remove(List<Integer> nos){
        Optional.ofNullable(nos).orElse(Collections.emptyList()).forEach((no)->{
            // Null numbers are skipped, and removing a number that is not stored does nothing.
            if(no!=null){
                PLU_AI_INFO.remove(no);
            }
        });
        return this;
    }

    /**
     * 清空数据
     * @return
     */
    public AILocalFactory clear(){
        PLU_AI_INFO.clear();
        return this;
    }

    /**
     * PLU收集
     * @param record
     * @return
     */
    public AIRecord collection(AIRecord record){
        long start = System.currentTimeMillis();
        AIInfo aiInfo = PLU_AI_INFO.get(record.getPluno());
        // An unseen PLU gets a fresh AIInfo that is stored first, so later collections keep
        // learning into it.
        if(aiInfo == null){
            aiInfo = new AIInfo();
            PLU_AI_INFO.put(record.getPluno(),aiInfo);
        }

        EscapeResult escape = escape(record.getScores());

        aiInfo.Learn(escape.getResult());

        // The state after Learn is written back as a DAIType, so the returned record carries the
        // updated learning.
        record.setDaiType(new DAIType(aiInfo.GetString()));
        long end = System.currentTimeMillis();
        if(GlobalPara.getInstance().isRunLog()) {
            System.out.printf("collection-[%s] : %s%n", start, (end - start));
        }
        return record;
    }

    /**
     * PLU识别
     * @param scores
     * @return
     */
    public List<AIResult> identify(List<ProbablyScore> scores){
        long start = System.currentTimeMillis();

        EscapeResult escape = escape(scores);

        List<AIResult> results = new ArrayList<>();
        // With no stored PLUs the result is an empty list, though escape still runs.
        if(!PLU_AI_INFO.isEmpty()){
            Iterator<Map.Entry<Integer, AIInfo>> iterator = PLU_AI_INFO.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Integer, AIInfo> entry = iterator.next();
                if(entry != null) {
                    results.add(new AIResult(entry.getKey(), entry.getValue().Check(escape.getResult(),escape.getMax()).doubleValue()));
                }
            }
        }
        // AIResult orders by odds descending, so the best matching PLU comes first.
        Collections.sort(results);

        long end = System.currentTimeMillis();
        if(GlobalPara.getInstance().isRunLog()) {
            System.out.printf("identify-[%s] : %s%n", start, (end - start));
        }
        return results;
    }

    private EscapeResult escape(List<ProbablyScore> scores){
        long start = System.currentTimeMillis();
        EscapeResult result = new EscapeResult();
        Optional.ofNullable(scores).orElse(Collections.emptyList()).forEach((score)->{
            // Going through Float.toString keeps the decimal the float prints as: 0.1f becomes
            // 0.1, whereas direct widening would give 0.10000000149011612.
            double dv = Double.parseDouble(Float.toString(score.getSource()));
            // Each value is keyed by the model name, or by the image name when the model is blank.
            result.add(StringUtils.isNotBlank(score.getModel())?score.getModel():score.getImageName(), dv);
            result.compare(dv);
        });
        long end = System.currentTimeMillis();
        if(GlobalPara.getInstance().isRunLog()) {
            System.out.printf("escape-[%s] : %s%n", start, (end - start));
        }
        return result;
    }
}
