/*
 * Builds a fixed table of 21 operation signatures from an ORB, one entry per operation name. Each
 * entry holds a read flag and two parallel arrays giving every parameter's passing mode and CORBA
 * TypeCode. The constructor is the only code path: it fills indices 0 through 20 in order, asking
 * the ORB for primitive TypeCodes and calling generated Helper type() methods for structured and
 * sequence types. After construction, the public methods array lets a caller find an operation by
 * its name field and walk its parameters by position. Nothing is recomputed later, so the ORB is
 * used only while the table is built.
 */
package universal;

public class MethTable {

    /**
     * The length 21 matches the last index filled below, methods[20]. Adding an operation means
     * enlarging this size, or the new assignment throws ArrayIndexOutOfBoundsException. Any slot
     * the constructor does not fill stays null.
     */
    public   MethSignStr[] methods = new MethSignStr[21];

    /**
     * The orb must be non-null and initialized, since every primitive TypeCode is obtained through
     * get_primitive_tc on it. A null orb fails with NullPointerException at the first such call.
     */
    public   MethTable(org.omg.CORBA.ORB orb){

    // sum

   methods[0] = new MethSignStr();
   // Entry 0 has two in parameters of tk_float. In every entry, param_modes and param_types are
   // indexed together, so param_modes[i] is the mode of the parameter whose type is
   // param_types[i]. Both arrays must keep the same length.
   methods[0].name="sum";
   // readMethod is false for every entry except m3 and m4 at indices 4 and 5, which are also the
   // only entries with no parameters.
   methods[0].readMethod = false;

   // The mode codes follow the CORBA ParameterMode ordinals, so they line up with
   // ParameterMode.value() for PARAM_IN, PARAM_OUT and PARAM_INOUT.
   methods[0].param_modes = new int[2];
          methods[0].param_modes[0] = 0; //in
          methods[0].param_modes[1] = 0; //in
        methods[0].param_types = new org.omg.CORBA.TypeCode[2];
    methods[0].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_float);
    methods[0].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_float);

   //testLong

   methods[1] = new MethSignStr();
   methods[1].name="testLong";
   methods[1].readMethod = false;

   // testLong mixes all three modes over one type. Position 0 is passed in only, position 1 goes
   // both ways and position 2 only comes back. A caller walking the arrays must therefore treat
   // each position by its own mode, even though all three TypeCodes are tk_long.
   methods[1].param_modes = new int[3];
          methods[1].param_modes[0] = 0; //in
          methods[1].param_modes[1] = 2; //inout
          methods[1].param_modes[2] = 1; //out
        methods[1].param_types = new org.omg.CORBA.TypeCode[3];
    // tk_long is the 32-bit CORBA long, which maps to a Java int. The 64-bit type used by most job
    // operations below is tk_longlong.
    methods[1].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
    methods[1].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
    methods[1].param_types[2] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
   //m1

   methods[2] = new MethSignStr();
   methods[2].name="m1";
   methods[2].readMethod = false;

   // m1 is the widest mixed entry, with six positions. Positions 0 to 2 are in (long, string,
   // boolean), 3 is an inout char, 4 is an out double and 5 is an inout short. For example,
   // param_modes[4] == 1 pairs with the tk_double TypeCode at param_types[4].
   methods[2].param_modes = new int[6];
          methods[2].param_modes[0] = 0; //in
          methods[2].param_modes[1] = 0; //in
          methods[2].param_modes[2] = 0; //in
          methods[2].param_modes[3] = 2; //inout
          methods[2].param_modes[4] = 1; //out
          methods[2].param_modes[5] = 2; //inout
        methods[2].param_types = new org.omg.CORBA.TypeCode[6];
    methods[2].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
    methods[2].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
    methods[2].param_types[2] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
    methods[2].param_types[3] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_char);
    methods[2].param_types[4] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_double);
    methods[2].param_types[5] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_short);

   //m2

   methods[3] = new MethSignStr();
   methods[3].name="m2";
   methods[3].readMethod = false;

   methods[3].param_modes = new int[2];
          methods[3].param_modes[0] = 0; //in
          methods[3].param_modes[1] = 0; //in
        methods[3].param_types = new org.omg.CORBA.TypeCode[2];
    methods[3].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
    methods[3].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
   //m3

   methods[4] = new MethSignStr();
   methods[4].name="m3";
   methods[4].readMethod = true;

   // The arrays are zero-length rather than null, so code looping over param_modes or param_types
   // for m3 simply runs no iterations.
   methods[4].param_modes = new int[0];
        methods[4].param_types = new org.omg.CORBA.TypeCode[0];
   //m4

   methods[5] = new MethSignStr();
   methods[5].name="m4";
   methods[5].readMethod = true;

   methods[5].param_modes = new int[0];
        methods[5].param_types = new org.omg.CORBA.TypeCode[0];
   //create_job

   methods[6] = new MethSignStr();
   methods[6].name="create_job";
   methods[6].readMethod = false;

   methods[6].param_modes = new int[4];
          methods[6].param_modes[0] = 0; //in
          methods[6].param_modes[1] = 0; //in
          methods[6].param_modes[2] = 0; //in
          methods[6].param_modes[3] = 0; //in
        methods[6].param_types = new org.omg.CORBA.TypeCode[4];
    methods[6].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
    // Non-primitive parameters take their TypeCode from a generated Helper's static type() method.
    // That method takes no ORB argument, so these TypeCodes are not built from the orb passed in.
    methods[6].param_types[1] = com.ericsson.nms.cif.am.ActivityManager.EvaluationPolicyHelper.type();
    methods[6].param_types[2] = com.ericsson.nms.cif.am.ActivityManager.TimeOutDurationHelper.type();
    methods[6].param_types[3] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //create_job_with_termination_IOR

   methods[7] = new MethSignStr();
   // This is the same signature as create_job at index 6, with one more in string appended at
   // position 4. Positions 0 to 3 keep identical types, so both entries can be read the same way
   // up to that point.
   methods[7].name="create_job_with_termination_IOR";
   methods[7].readMethod = false;

   methods[7].param_modes = new int[5];
          methods[7].param_modes[0] = 0; //in
          methods[7].param_modes[1] = 0; //in
          methods[7].param_modes[2] = 0; //in
          methods[7].param_modes[3] = 0; //in
          methods[7].param_modes[4] = 0; //in
        methods[7].param_types = new org.omg.CORBA.TypeCode[5];
    methods[7].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
    methods[7].param_types[1] = com.ericsson.nms.cif.am.ActivityManager.EvaluationPolicyHelper.type();
    methods[7].param_types[2] = com.ericsson.nms.cif.am.ActivityManager.TimeOutDurationHelper.type();
    methods[7].param_types[3] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
    methods[7].param_types[4] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //create_immediate_activity

   methods[8] = new MethSignStr();
   methods[8].name="create_immediate_activity";
   methods[8].readMethod = false;

   methods[8].param_modes = new int[4];
          methods[8].param_modes[0] = 0; //in
          methods[8].param_modes[1] = 0; //in
          methods[8].param_modes[2] = 0; //in
          methods[8].param_modes[3] = 0; //in
        methods[8].param_types = new org.omg.CORBA.TypeCode[4];
    // From here on, the first parameter of every entry is tk_longlong, the 64-bit CORBA long long,
    // except get_jobs at index 14.
    methods[8].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[8].param_types[1] = com.ericsson.nms.cif.am.ActivityManager.ActivityObjectHelper.type();
    methods[8].param_types[2] = com.ericsson.nms.cif.am.ActivityManager.TimeOutDurationHelper.type();
    methods[8].param_types[3] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //create_periodic_activity

   methods[9] = new MethSignStr();
   methods[9].name="create_periodic_activity";
   methods[9].readMethod = false;

   methods[9].param_modes = new int[5];
          methods[9].param_modes[0] = 0; //in
          methods[9].param_modes[1] = 0; //in
          methods[9].param_modes[2] = 0; //in
          methods[9].param_modes[3] = 0; //in
          methods[9].param_modes[4] = 0; //in
        methods[9].param_types = new org.omg.CORBA.TypeCode[5];
    methods[9].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[9].param_types[1] = com.ericsson.nms.cif.am.ActivityManager.ActivityObjectHelper.type();
    // WeekMaskSeq is a sequence type, so its TypeCode comes from a Helper; get_primitive_tc is
    // only used with primitive kinds and tk_string.
    methods[9].param_types[2] = com.ericsson.nms.cif.am.ActivityManager.WeekMaskSeqHelper.type();
    methods[9].param_types[3] = com.ericsson.nms.cif.am.ActivityManager.TimeOutDurationHelper.type();
    methods[9].param_types[4] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //create_relative_activity

   methods[10] = new MethSignStr();
   methods[10].name="create_relative_activity";
   methods[10].readMethod = false;

   // create_relative_activity is the longest entry, with seven in parameters. Position 3 uses the
   // standard LongLongSeqHelper from the CORBA package instead of an application Helper.
   methods[10].param_modes = new int[7];
          methods[10].param_modes[0] = 0; //in
          methods[10].param_modes[1] = 0; //in
          methods[10].param_modes[2] = 0; //in
          methods[10].param_modes[3] = 0; //in
          methods[10].param_modes[4] = 0; //in
          methods[10].param_modes[5] = 0; //in
          methods[10].param_modes[6] = 0; //in
        methods[10].param_types = new org.omg.CORBA.TypeCode[7];
    methods[10].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[10].param_types[1] = com.ericsson.nms.cif.am.ActivityManager.ActivityObjectHelper.type();
    methods[10].param_types[2] = com.ericsson.nms.cif.am.ActivityManager.ActivityRelationHelper.type();
    methods[10].param_types[3] = org.omg.CORBA.LongLongSeqHelper.type();
    methods[10].param_types[4] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[10].param_types[5] = com.ericsson.nms.cif.am.ActivityManager.TimeOutDurationHelper.type();
    methods[10].param_types[6] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //copy_job

   methods[11] = new MethSignStr();
   methods[11].name="copy_job";
   methods[11].readMethod = false;

   methods[11].param_modes = new int[3];
          methods[11].param_modes[0] = 0; //in
          methods[11].param_modes[1] = 0; //in
          methods[11].param_modes[2] = 0; //in
        methods[11].param_types = new org.omg.CORBA.TypeCode[3];
    methods[11].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[11].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
    methods[11].param_types[2] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //start_job

   methods[12] = new MethSignStr();
   methods[12].name="start_job";
   methods[12].readMethod = false;

   methods[12].param_modes = new int[2];
          methods[12].param_modes[0] = 0; //in
          methods[12].param_modes[1] = 0; //in
        methods[12].param_types = new org.omg.CORBA.TypeCode[2];
    methods[12].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[12].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //schedule_job

   methods[13] = new MethSignStr();
   methods[13].name="schedule_job";
   methods[13].readMethod = false;

   methods[13].param_modes = new int[3];
          methods[13].param_modes[0] = 0; //in
          methods[13].param_modes[1] = 0; //in
          methods[13].param_modes[2] = 0; //in
        methods[13].param_types = new org.omg.CORBA.TypeCode[3];
    methods[13].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[13].param_types[1] = com.ericsson.nms.cif.am.ActivityManager.DayTime24Helper.type();
    methods[13].param_types[2] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //get_jobs

   methods[14] = new MethSignStr();
   methods[14].name="get_jobs";
   // get_jobs is the only entry from index 8 onward whose first parameter is a string rather than
   // a tk_longlong.
   methods[14].readMethod = false;

   methods[14].param_modes = new int[2];
          methods[14].param_modes[0] = 0; //in
          methods[14].param_modes[1] = 0; //in
        methods[14].param_types = new org.omg.CORBA.TypeCode[2];
    methods[14].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
    methods[14].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //get_job

   methods[15] = new MethSignStr();
   methods[15].name="get_job";
   methods[15].readMethod = false;

   methods[15].param_modes = new int[2];
          methods[15].param_modes[0] = 0; //in
          methods[15].param_modes[1] = 0; //in
        methods[15].param_types = new org.omg.CORBA.TypeCode[2];
    methods[15].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[15].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //get_activities_in_job

   methods[16] = new MethSignStr();
   methods[16].name="get_activities_in_job";
   methods[16].readMethod = false;

   methods[16].param_modes = new int[2];
          methods[16].param_modes[0] = 0; //in
          methods[16].param_modes[1] = 0; //in
        methods[16].param_types = new org.omg.CORBA.TypeCode[2];
    methods[16].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[16].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //report_status_and_result

   methods[17] = new MethSignStr();
   methods[17].name="report_status_and_result";
   methods[17].readMethod = false;

   methods[17].param_modes = new int[3];
          methods[17].param_modes[0] = 0; //in
          methods[17].param_modes[1] = 0; //in
          methods[17].param_modes[2] = 0; //in
        methods[17].param_types = new org.omg.CORBA.TypeCode[3];
    methods[17].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[17].param_types[1] = com.ericsson.nms.cif.am.ActivityManager.ActivityReportStatusHelper.type();
    methods[17].param_types[2] = com.ericsson.nms.cif.am.ActivityManager.AttributeSeqHelper.type();
   //report_progress

   methods[18] = new MethSignStr();
   methods[18].name="report_progress";
   methods[18].readMethod = false;

   methods[18].param_modes = new int[2];
          methods[18].param_modes[0] = 0; //in
          methods[18].param_modes[1] = 0; //in
        methods[18].param_types = new org.omg.CORBA.TypeCode[2];
    methods[18].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    // report_progress ends with a 32-bit tk_long, unlike the tk_longlong at its position 0.
    methods[18].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
   //terminate_job

   methods[19] = new MethSignStr();
   methods[19].name="terminate_job";
   methods[19].readMethod = false;

   methods[19].param_modes = new int[2];
          methods[19].param_modes[0] = 0; //in
          methods[19].param_modes[1] = 0; //in
        methods[19].param_types = new org.omg.CORBA.TypeCode[2];
    methods[19].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    methods[19].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   //remove_job

   methods[20] = new MethSignStr();
   methods[20].name="remove_job";
   methods[20].readMethod = false;

   methods[20].param_modes = new int[2];
          methods[20].param_modes[0] = 0; //in
          methods[20].param_modes[1] = 0; //in
        methods[20].param_types = new org.omg.CORBA.TypeCode[2];
    methods[20].param_types[0] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
    // remove_job at index 20 fills the last slot the array can hold. Entries 12, 15, 16, 19 and 20
    // share this exact longlong-then-string shape.
    methods[20].param_types[1] = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
   }
}
