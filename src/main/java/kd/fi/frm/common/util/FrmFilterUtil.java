/*
 * Rewrites reconciliation query filters and sets up sharding hints for the queries that use them.
 * needSplit decides whether a rule's date filter may be split, and getSplitFiltersByDate then
 * turns one filter group into one group per date window. Both locate the date condition by the
 * "con_startdate" placeholder value, either at the top level or inside a nested filter.
 * getSplitPeriodFilter turns a "period < N" filter into per-period filters back to the enabled
 * period. getPkTableFilter moves dimension filters into an INNER JOIN against T_FRM_PKTABLE, using
 * getJoinParts to resolve property paths into a table alias and column.
 */
package kd.fi.frm.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.xdb.hint.HintCondition;
import kd.bos.xdb.hint.ShardingHintContext;
import kd.bos.xdb.sharding.sql.FilterType;
import kd.fi.frm.common.model.SysParam;
import kd.fi.frm.common.model.bizdata.BizDataTypeEnum;

import org.apache.commons.collections.MapUtils;

/**
 * filter tools
 */
public class FrmFilterUtil {
    protected static Log logger = LogFactory.getLog(FrmFilterUtil.class);
    /**
     * Value a rule puts in a date filter in place of a real date; the split code searches for this
     * text and replaces it with bound parameters.
     */
    private final static String CON_START_DATE = "con_startdate";

     /**
      * Windows run downward from maxDate in steps of splitStep months until a lower bound is no
      * longer after minDate; a final window keeps only the "< bound" part, so it covers everything
      * older. Example with splitStep 3: the windows are [max-3, max), [max-6, max-3), and so on,
      * then "< last bound". Only allFilters.get(0) is used as the template, and the result holds
      * one QFilter[] per window.
      */
     public static List<QFilter[]> getSplitFiltersByDate(List<QFilter[]> allFilters, boolean needSplit, Date maxDate, Date minDate, int splitStep){
        // Without splitting, the same arrays are returned in a new list.
        List<QFilter[]> splitFilters = new ArrayList<>(allFilters.size());
        if(!needSplit) {// 不需要拆分，返回原始过滤条件
            splitFilters.addAll(allFilters);
            return splitFilters;
        }

        // 根据拆分规则，把日期拆分到一个区间内，然后替换掉原始的日期过滤值
        List<Date[]> dateStepList = new ArrayList<>(12);
        while (maxDate.after(minDate)) {
            Date[] dateArr = new Date[2];
            dateArr[0] = maxDate;
            maxDate = DateUtil.addMonth(maxDate, -splitStep);// 月份数减splitStep
            dateArr[1] = maxDate;
            dateStepList.add(dateArr);
        }
        // The second slot of the last window stays null; it is only read for windows that are not
        // last.
        Date[] lastStep = new Date[2];
        lastStep[0] = maxDate;
        dateStepList.add(lastStep);

        // 根据拆分步长重新设置过滤条件
        QFilter[] filters = allFilters.get(0);
        List<QFilter> tmpList = new ArrayList<>(allFilters.size());
        // These hold the date field found most recently, and it carries over from one filter and
        // window to the next.
        String dateField = ""; //日期属性
        QFilter oriDateFilter = null;// 原始的日期过滤条件
        QFilter dateStepFilter = null; //根据日期段重新构建的条件
        for (int i = 0; i < dateStepList.size(); i++) {
            Date[] dates = dateStepList.get(i);
            for (QFilter filter : filters) {
                QFilter copy = filter.copy();
                // The whole filter is "field op placeholder": it is rebuilt as "field < upper
                // bound", and its nested filters are ANDed back onto it.
                if (CON_START_DATE.equals(copy.getValue())) {//此处日期占位符
                    dateField = copy.getProperty();
                    QFilter tmpFilter = new QFilter(dateField, "<", dates[0]);
                    // 拼接日期过滤后的其他过滤条件
                    List<QFilter.QFilterNest> nests = copy.getNests(false);
                    if (nests != null && nests.size() > 0) {
                        for (QFilter.QFilterNest nest : nests) {
                            tmpFilter = tmpFilter.and(nest.getFilter());
                        }
                    }
                    tmpList.add(tmpFilter);
                    // The lower bound is added as a separate element of the same array rather than
                    // ANDed into tmpFilter.
                    if (i != dateStepList.size() - 1) {// 不是最后一个时间段，则再加上大于等于第二个日期的
                        tmpList.add(new QFilter(dateField, ">=", dates[1]));
                    }
                } else {// 如果不是完整的日期占位符，则需要把日期占位符替换掉
                    // The placeholder sits inside a nested condition, so the date field is taken
                    // from the nest that holds it, and the filter text is rebuilt around it.
                    if (copy.toString().contains(CON_START_DATE)) {
                        List<QFilter.QFilterNest> nests = copy.getNests(false);
                        for (QFilter.QFilterNest nest : nests) {
                            oriDateFilter = nest.getFilter();
                            if (CON_START_DATE.equals(oriDateFilter.getValue())) {
                                dateField = oriDateFilter.getProperty();
                                break;
                            }
                        }
                        String expression = copy.toString();
                        if (i != dateStepList.size() - 1) {
                            // The text is split on the placeholder, and a second condition is
                            // inserted after the upper bound. For "A < con_startdate AND B" this
                            // gives "A < ? AND field>=? " followed by " AND B". The parameters are
                            // bound in order as upper bound, then lower bound.
                            String[] expressionArr = expression.split(CON_START_DATE);
                            expression = expressionArr[0] + "? AND " + dateField + ">=? ";
                            if (expressionArr.length > 1) {
                                expression += expressionArr[1];
                            }
                            dateStepFilter = QFilter.of(expression, dates[0], dates[1]);
                        } else {
                            // In the last window every placeholder becomes "?", with only the
                            // upper bound as its parameter.
                            dateStepFilter = QFilter.of(expression.replace(CON_START_DATE, "?"), dates[0]);
                        }
                        tmpList.add(dateStepFilter);
                    } else {// 没有日期过滤条件则不处理
                        tmpList.add(copy);
                    }
                }
            }
            // tmpList is reused for each window, so it is copied to an array and then cleared.
            splitFilters.add(tmpList.toArray(new QFilter[0]));
            tmpList.clear();
        }
        return splitFilters;
    }

    /**
     * 根据启用期间把期初以前的期间区分开，让其独立查，防止期初录入导致差异
     *
     * @param needSplitPeriod
     * @param billFilter
     * @param sysParam
     * @param periodYear
     * @param periodNumber
     * @return Set<QFilter> 源单据过滤条件集合
     */
    public static Set<QFilter> getSplitPeriodFilter(Boolean needSplitPeriod, QFilter billFilter, SysParam sysParam, int periodYear, int periodNumber) {// xxx <666 and yyy <888
        // Periods are coded as 100 * year + number. With the enabled period at 100Y+1 and a
        // request for year Y, period 3, "< 100Y+3" becomes "= 100Y+3". The loop then steps back
        // and adds "= 100Y+2", then "= 100Y+1" and "< 100Y+1". The "= 100Y+3" text itself is never
        // added.
        Set<QFilter> billFilters = new HashSet<>(16);
        if (needSplitPeriod != null && needSplitPeriod) {
            long balancePeriod = 100L * periodYear + periodNumber;
            if (sysParam != null && sysParam.getBeginPeriod() != null && sysParam.getBeginPeriod() > 0 &&
                    sysParam.getBeginPeriod() <= balancePeriod) {//设置了启用期间，并且期初期间小于起始期间，则需要把期初期间以前的单据当作期初来取，和后面的分开查
                long beginPeriod = sysParam.getBeginPeriod(); //启用期间
                String expression = billFilter.toString();
                expression = expression.replaceAll(" < " + balancePeriod + "(?!\\d)", " = " + balancePeriod);//替换成期间等于，随后按照期初的进行查询
                long replacedPeriod;
                while (balancePeriod > beginPeriod) {
                    replacedPeriod = balancePeriod;
                    // Stepping back from period 1 wraps to period 12 of the previous year.
                    if (periodNumber > 0) {
                        --periodNumber;
                        if (periodNumber == 0) {
                            periodNumber = 12;
                            --periodYear;
                        }
                    }
                    balancePeriod = 100L * periodYear + periodNumber;
                    if (balancePeriod > beginPeriod) {
                        expression = expression.replaceAll(" = " + replacedPeriod + "(?!\\d)", " = " + balancePeriod);
                    } else if (balancePeriod == beginPeriod) {
                        // Replaces the bare period code, wherever it stands as a whole number,
                        // rather than "= code".
                        expression = expression.replaceAll("(?<!\\d)" + replacedPeriod + "(?!\\d)", "" + balancePeriod);
                        billFilters.add(QFilter.of(expression));
                        // Once the enabled period is reached, everything before it is queried as
                        // one "<" filter.
                        expression = expression.replaceAll(" = " + balancePeriod + "(?!\\d)", " < " + balancePeriod);
                    }
                    billFilters.add(QFilter.of(expression));
                }
                // Empty when the requested period equals the enabled period, so the original
                // filter is kept.
                if (billFilters.size() == 0) {
                    billFilters.add(billFilter);
                }
            } else {
                billFilters.add(billFilter);
            }
        } else {
            billFilters.add(billFilter);
        }
        return billFilters;
    }

    /**
     * 对账临时表过滤条件
     *
     * @param specialFilter 对账的特征字段、对账条件和对账方案
     * @param assFilterList 核算维度过滤条件列表
     * @return
     */
    public static QFilter getPkTableFilter(Tuple<QFilter, QFilter> specialFilter, List<QFilter> assFilterList, MainEntityType mainEntityType) {
        // Stays null when specialFilter is null; item1 of the tuple is not read.
        QFilter pkTableFilter = null;
        if (specialFilter != null) {
            QFilter item2 = specialFilter.item2;// 对账方案
            String property = item2.getProperty();// fdentryfbillentity.fbillentityplan
            Tuple<String, String> joinParts = getJoinParts(property, mainEntityType);
            Object value = item2.getValue(); // 方案
            // The scheme value must be a list whose first string has a number after its first "_".
            // For example, "x_123" gives function id 123; any other shape throws.
            long functionId = Long.parseLong(((List<String>) value).get(0).split("_")[1]);
            // 拼接与对账临时表内连接的sql
            StringBuilder sql = new StringBuilder("INNER JOIN t_frm_pktable tfpk ON tfpk.fdataid = ");
            sql.append(joinParts.item1).append(".").append(joinParts.item2);
            sql.append(" AND tfpk.ffunctionid = ").append(functionId);

            // Only dimension filters on the same alias as the scheme field are moved into the join
            // SQL. They are then removed from the caller's list, so the caller must not apply them
            // again.
            List<QFilter> toRemoveFilters = new ArrayList<>(assFilterList.size());
            for(QFilter qFilter : assFilterList) {
                String tmpProperty = qFilter.getProperty();// fdentryfbillentity.fassitem
                Tuple<String, String> tmpJoinParts = getJoinParts(tmpProperty, mainEntityType);
                if(tmpJoinParts.item1.equals(joinParts.item1)) {// 和对账表的id和对账的关联表id一致时，则放到sql里
                    sql.append(" and ").append(tmpJoinParts.item1).append(".").append(tmpJoinParts.item2).append(" ");

                    String cp = qFilter.getCP();
                    sql.append(cp);
                    sql.append(" ");

                    if (cp.equals("in") || cp.equals("not in")) {
                        Collection collection = (Collection)qFilter.getValue();
                        // An empty list is written as "(0)" so that the IN clause stays valid SQL.
                        if (collection.isEmpty()) {
                            sql.append("(0)");
                        } else {
                            StringBuilder tmpValueStr = new StringBuilder("(");
                            boolean first = true;
                            for (Object item : collection) {
                                if (!first) {
                                    tmpValueStr.append(", ");
                                }
                                tmpValueStr.append(toSqlLiteral(item));
                                first = false;
                            }
                            tmpValueStr.append(")");
                            sql.append(tmpValueStr);
                        }
                    } else {// 只做常用的判断
                        sql.append(toSqlLiteral(qFilter.getValue()));
                    }
                    toRemoveFilters.add(qFilter);
                }
            }
            if(toRemoveFilters.size() > 0) {// 已经放到sql的需要移除掉，后面不需要再执行了
                assFilterList.removeAll(toRemoveFilters);
            }
            pkTableFilter = QFilter.joinSQL(joinParts.item1, sql.toString());
        }
        return pkTableFilter;
    }

    /**
     * Numbers, booleans and null are written as-is (null becomes "null"). Text that looks like a
     * plain decimal, such as "12.5" or "-3", stays unquoted. Anything else is quoted, with single
     * quotes doubled, so "a'b" becomes 'a''b'.
     */
    private static String toSqlLiteral(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        String text = String.valueOf(value);
        if (text.matches("-?\\d+(\\.\\d+)?")) {
            return text;
        }
        return "'" + text.replace("'", "''") + "'";
    }

    /**
     * Returns the join alias and the DB column alias. For "bill" and the path "entry.sub.field",
     * the alias is "bill.entry.sub", and the column is field's alias in the entry's item type or
     * in the base data entity. For other property kinds the column stays null. A path without a
     * dot maps to the main entity's name and column.
     */
    private static Tuple<String, String> getJoinParts(String property, MainEntityType mainEntityType) {
        String dbField = null;
        String joinEntity;// 主表id
        if (property.contains(".")) {
            String[] names = property.split("\\.");
            String name = names[names.length - 1];
            // 逐级查找字段所属的属性
            DynamicProperty dynamicProperty = mainEntityType.getProperty(names[0]);
            // Middle segments descend into entry item types; a segment under a non-entry property
            // is looked up on the main entity again.
            for (int index = 1; index < names.length - 1; index++) {// 主实体字段属性可能在分录里
                if (dynamicProperty instanceof EntryProp) {
                    dynamicProperty = ((EntryProp) dynamicProperty).getDynamicCollectionItemPropertyType().getProperty(names[index]);
                } else {
                    dynamicProperty = mainEntityType.getProperty(names[index]);
                }
            }
            if (dynamicProperty instanceof EntryProp) {//字段所属属性为分录
                DynamicObjectType dynamicObjectType = ((EntryProp) dynamicProperty).getDynamicCollectionItemPropertyType();
                dbField = dynamicObjectType.getProperty(name).getAlias();
            } else if (dynamicProperty instanceof BasedataProp) {
                MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(((BasedataProp) dynamicProperty).getBaseEntityId());
                dbField = dataEntityType.getProperty(name).getAlias();
            }
            joinEntity = mainEntityType.getName() + "." + property.substring(0, property.lastIndexOf("."));
        } else {//主表字段
            dbField = mainEntityType.getProperty(property).getAlias();
            joinEntity = mainEntityType.getName();
        }
        return new Tuple<>(joinEntity, dbField);
    }

    /**
     * 判断是否需要拆分日期
     *
     * @param bizDataTypeEnum
     * @param ruleEntryId
     * @param expr
     * @param sysParam
     * @param maxDate
     * @return
     */
    public static Boolean needSplit(BizDataTypeEnum bizDataTypeEnum, Long ruleEntryId, String expr, SysParam sysParam, Date maxDate) {
        // Returns TRUE only if the rule entry id is one of the whole numbers in this text,
        // the type is neither Debit nor Credit, minDate is set and not after maxDate, splitStep is
        // positive, and the placeholder condition uses "<".
        String ruleEntryIdStr = sysParam.getRuleEntryIdStr();// 需要拆分的规则分录id集合
        if (ruleEntryIdStr == null || !Arrays.asList(ruleEntryIdStr.split("\\D+")).contains(String.valueOf(ruleEntryId))) {
            return Boolean.FALSE;
        } else {
            if (bizDataTypeEnum == BizDataTypeEnum.Debit || bizDataTypeEnum == BizDataTypeEnum.Credit) {//借方、贷方不拆分日期
                return Boolean.FALSE;
            } else {
                Date minDate = sysParam.getMinDate();
                if (minDate == null || minDate.after(maxDate)) {
                    return Boolean.FALSE;
                }
                int splitStep = sysParam.getSplitStep();
                if (splitStep <= 0) {
                    return Boolean.FALSE;
                }
                String maxCp = "";
                QFilter oriDateFilter = QFilter.of(expr);// 原始的日期过滤条件
                QFilter tmpFilter = null;
                // The top-level operator is trimmed before comparison, but an operator from a
                // nested filter is compared as returned.
                if (CON_START_DATE.equals(oriDateFilter.getValue())) { //按照默认创建的时的格式
                    maxCp = oriDateFilter.getCP().trim();
                } else {// 可能用户自定义修改
                    if (oriDateFilter.toString().contains(CON_START_DATE)) {
                        List<QFilter.QFilterNest> nests = oriDateFilter.getNests(false);
                        for (QFilter.QFilterNest nest : nests) {
                            tmpFilter = nest.getFilter();
                            if (CON_START_DATE.equals(tmpFilter.getValue())) {
                                maxCp = tmpFilter.getCP();
                                break;
                            }
                        }
                    } else {
                        return Boolean.FALSE;
                    }
                }
                if (!"<".equals(maxCp)) {// 规则上未设置 开始日期 < 日期常量 时不拆分
                    return Boolean.FALSE;
                } else {
                    return Boolean.TRUE;
                }
            }
        }
    }

    /**
     * 设置指定的单据类型在指定的时间范围内分库建库信息
     * @param entityKey
     * @param bizOrgIds
     * @param beginDate
     * @param endDate
     */
    public static void createAndSetShardingHintContext(String entityKey, Set<Long> bizOrgIds, Date beginDate, Date endDate) {
        // Only these two entity keys get a hint; any other key leaves the context untouched. The
        // cost adjust bill hint targets the cost record table with fbookdate limited to
        // [beginDate, endDate].
        if("t_cal_costadjustbill".equals(entityKey)) {
            ShardingHintContext.createAndSet("t_cal_calcostrecord",
                    new HintCondition("fcostaccount", FilterType.in_range, bizOrgIds),
                    new HintCondition("fbookdate", FilterType.ge, beginDate),
                    new HintCondition("fbookdate", FilterType.le, endDate)
            );
        }else if("cal_bal".equals(entityKey)) {
            ShardingHintContext.createAndSet("t_cal_bal",
                    new HintCondition("fcostaccountid", FilterType.in_range, bizOrgIds));
        }
    }

    /**
     *  有分表信息时调用业务接口生成分库的信息，否则按单据类型设置
     *
     * @param entityKey
     * @param dateFieldName
     * @param bizOrgIds
     * @param period
     * @param shardingInfo
     */
    public static void createShardingHintContest(String entityKey, String dateFieldName, Set<Long> bizOrgIds, DynamicObject period, Map<String, Object> shardingInfo) {
        // The period object must carry beginDate and endDate for the fallback path.
        if(shardingInfo != null && shardingInfo.size() > 0) {
            createShardingHintContestByBizService(entityKey, dateFieldName, bizOrgIds, period, shardingInfo);
        }else {
            createAndSetShardingHintContext(entityKey, bizOrgIds, period.getDate("beginDate"), period.getDate("endDate"));
        }
    }

    /**
     * 通过biz接口创建分库策略
     * @param entityKey
     * @param dateFieldName
     * @param bizOrgIds
     * @param period
     * @param shardingInfo
     */
    public static void createShardingHintContestByBizService(String entityKey, String dateFieldName, Set<Long> bizOrgIds, DynamicObject period, Map<String, Object> shardingInfo) {
        if(MapUtils.isEmpty(shardingInfo)) {
            logger.info("分表信息为空，无法创建分表策略");
            return;
        }

        Object[] hintInfo = null;
        long periodId = period.getLong("id");
        // Key format is "org@periodId@entityKey@dateField"; the first org in the set's iteration
        // order whose key exists is used.
        for(Long bizOrgId : bizOrgIds) {
            String key =  bizOrgId + "@" + periodId + "@" + entityKey + "@" + dateFieldName;
            if(shardingInfo.containsKey(key)) {
                hintInfo = (Object[]) shardingInfo.get(key);
                break;
            }
        }
        if(hintInfo != null) {
            try {
                // Expected layout: a table name, then an array of conditions, each shaped [field
                // name, FilterType, value]. A wrong shape fails a cast, is only logged, and no
                // hint is set.
                String tableName = (String) hintInfo[0];
                Object[] conditions = (Object[])hintInfo[1];
                HintCondition[] hintConditions = new HintCondition[conditions.length];
                for(int i = 0; i < conditions.length; i++) {
                    Object[] condition = (Object[]) conditions[i];
                    hintConditions[i] = new HintCondition((String) condition[0], (FilterType) condition[1], condition[2]);
                }
                ShardingHintContext.createAndSet(tableName, hintConditions);
            }catch (Throwable t) {
                logger.error("Create and set sharding hint context failed !");
                logger.error(ThrowableHelper.toString(t));
            }
        }
    }
}
