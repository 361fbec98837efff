/*
 * Copies the rows of a JDBC ResultSet into lists of small holder objects with one to four public
 * fields, choosing the getter for each column from a Class token the caller passes. Each
 * ResultListWithNCol.get moves the cursor to the end, adds one ColSizeN per row and, for each
 * index i of the classes array, calls the matching getter on column i + 1 and stores the value in
 * field col(i+1). The readers share no state; the cursor of the passed ResultSet is the only thing
 * they change, and an SQLException becomes a RuntimeException naming the row.
 */
package lanraVik.ch.selenium.framework.database;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only nested static types and has no state of its own; the nested classes are
 * package-private, so a caller in this package creates a reader, e.g. new
 * ResultListWith2Col<String, Integer>(), and calls get with a ResultSet and the column classes.
 */
public class ResultSetDataExtractor {

    /**
     * Row holder for one column; col1 stays null when classes is empty or its first entry is none
     * of the nine handled types.
     */
    static class ColSize1<A>{
        public A col1;
    }
    /**
     * The type parameter A is not checked against the Class passed for column 1: the casts below
     * are unchecked, so declaring A as String while passing Integer.class stores an Integer, and
     * the mismatch shows only where the caller reads col1 as a String.
     */
    static class ResultListWith1Col<A> {
        /**
         * Only index 0 has a case in this reader, so classes[1] and later entries run through the
         * type checks but reach no case and never touch the ResultSet.
         */
        public List<ColSize1<A>> get(ResultSet resultSet, Class... classes){
            final List<ColSize1<A>> result = new ArrayList<>();
            // After each add, row equals result.size() - 1, so result.get(row) is the holder just
            // created; the same counter names the failing row in the error message, counted from
            // 0.
            int row = 0;
            try {
                // Reading starts at the cursor's current position, so rows the caller already
                // consumed with next() are not included, and a set already read to its end gives
                // an empty list.
                while(resultSet.next()) {
                    // The holder is added before its fields are set; if a getter throws, the
                    // exception leaves get and no list is returned at all, not even the rows read
                    // so far.
                    result.add(new ColSize1<A>());
                    for (int i = 0; i < classes.length; i++) {
                        // Classes are compared with ==, so only the exact nine types listed match;
                        // int.class, Object.class or a subclass fall through every branch and
                        // leave the field null.
                        if (classes[i] == String.class) {
                            switch (i) {
                                case 0:
                                    // getString returns null for SQL NULL, so col1 is null for
                                    // such a row.
                                    result.get(row).col1 = (A) resultSet.getString(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Integer.class) {
                            switch (i) {
                                case 0:
                                    // getInt returns a primitive; the (Object) cast boxes it to
                                    // Integer before the unchecked cast to A. SQL NULL arrives as
                                    // 0, the same as a stored zero.
                                    result.get(row).col1 = (A) (Object) resultSet.getInt(i + 1);
                                    break;
                            }
                        } else if (classes[i] == BigDecimal.class) {
                            switch (i) {
                                case 0:
                                    // getBigDecimal returns null for SQL NULL, so unlike the
                                    // Integer branch a missing value stays distinguishable here.
                                    result.get(row).col1 = (A) resultSet.getBigDecimal(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Boolean.class) {
                            switch (i) {
                                case 0:
                                    // SQL NULL reads as false and is boxed to Boolean.FALSE.
                                    result.get(row).col1 = (A) (Object) resultSet.getBoolean(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Clob.class) {
                            switch (i) {
                                case 0:
                                    // The Clob is stored as the driver's object, not read into a
                                    // String, so its text is read later through the Clob methods.
                                    result.get(row).col1 = (A) resultSet.getClob(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Double.class) {
                            switch (i) {
                                case 0:
                                    // Boxed to Double; SQL NULL arrives as 0.0.
                                    result.get(row).col1 = (A) (Object) resultSet.getDouble(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Long.class) {
                            switch (i) {
                                case 0:
                                    // Boxed to Long; SQL NULL arrives as 0L.
                                    result.get(row).col1 = (A) (Object) resultSet.getLong(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Float.class) {
                            switch (i) {
                                case 0:
                                    // Boxed to Float; SQL NULL arrives as 0.0f.
                                    result.get(row).col1 = (A) (Object) resultSet.getFloat(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Date.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getDate(i + 1);
                                    break;
                            }
                        }
                    }
                    // Advanced only after every column of the row is set, so during the next row
                    // it again points at the newly added holder.
                    row++;
                }
                // An empty ResultSet gives an empty list, never null.
                return result;
            } catch (SQLException sqlException){
                // Wraps the SQLException unchecked so get needs no throws clause; it covers
                // failures from next() as well as from getters. With rows 0 and 1 read and the
                // third failing, the message ends in "Row: 2".
                throw new RuntimeException("Sql Error by loading Resultset Row: " + row, sqlException);
            }
        }
    }

    /**
     * Two-column holder; col1 and col2 may hold different types, e.g. a String name in col1 and an
     * Integer count in col2.
     */
    static class ColSize2<A, B>{
        public A col1;
        public B col2;
    }
    static class ResultListWith2Col<A, B> {
        /**
         * Example: classes {String.class, Long.class} and a row ("abc", 7) give one holder with
         * col1 = "abc" and col2 = 7L; with only {String.class}, col2 stays null for every row.
         */
        public List<ColSize2<A, B>> get(ResultSet resultSet, Class... classes){
            final List<ColSize2<A, B>> result = new ArrayList<>();
            int row = 0;
            try {
                while(resultSet.next()) {
                    result.add(new ColSize2<A, B>());
                    // i is the zero-based position in classes and i + 1 the one-based JDBC column
                    // index, so classes[1] reads column 2 into col2.
                    for (int i = 0; i < classes.length; i++) {
                        if (classes[i] == String.class) {
                            // The outer if picks the getter from the type and this switch picks
                            // the target field from the position, so each pair of type and
                            // position has exactly one assignment.
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getString(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getString(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Integer.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getInt(i + 1);
                                    break;
                                case 1:
                                    // Boxed to Integer before the cast to B; SQL NULL in column 2
                                    // gives 0.
                                    result.get(row).col2 = (B) (Object) resultSet.getInt(i + 1);
                                    break;
                            }
                        } else if (classes[i] == BigDecimal.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getBigDecimal(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getBigDecimal(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Boolean.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getBoolean(i + 1);
                                    break;
                                case 1:
                                    // Boxed to Boolean; SQL NULL in column 2 gives false.
                                    result.get(row).col2 = (B) (Object) resultSet.getBoolean(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Clob.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getClob(i + 1);
                                    break;
                                case 1:
                                    // Column 2 as the driver's Clob object; null for SQL NULL.
                                    result.get(row).col2 = (B) resultSet.getClob(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Double.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getDouble(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getDouble(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Long.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getLong(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getLong(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Float.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getFloat(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getFloat(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Date.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getDate(i + 1);
                                    break;
                                case 1:
                                    // java.sql.Date for column 2; null for SQL NULL.
                                    result.get(row).col2 = (B) resultSet.getDate(i + 1);
                                    break;
                            }
                        }
                    }
                    // Counts finished rows, so the error message points at the row whose read
                    // failed.
                    row++;
                }
                return result;
            } catch (SQLException sqlException){
                // Same wrapping as the one-column reader; the message gives the zero-based index
                // of the failing row.
                throw new RuntimeException("Sql Error by loading Resultset Row: " + row, sqlException);
            }
        }
    }

    /**
     * Three-column holder; each field is set only when the matching entry in classes is one of the
     * handled types.
     */
    static class ColSize3<A, B, C>{
        public A col1;
        public B col2;
        public C col3;
    }
    static class ResultListWith3Col<A, B, C> {
        /**
         * Example: classes {Integer.class, Date.class, Boolean.class} on a row (5, NULL, NULL)
         * give col1 = 5, col2 = null and col3 = false, because only the object getter keeps NULL
         * as null.
         */
        public List<ColSize3<A, B, C>> get(ResultSet resultSet, Class... classes){
            final List<ColSize3<A, B, C>> result = new ArrayList<>();
            int row = 0;
            try {
                while(resultSet.next()) {
                    result.add(new ColSize3<A, B, C>());
                    // Position fixes the field: a type outside the nine, such as byte[].class at
                    // index 1, leaves col2 null while col1 and col3 are still read from columns 1
                    // and 3.
                    for (int i = 0; i < classes.length; i++) {
                        if (classes[i] == String.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getString(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getString(i + 1);
                                    break;
                                case 2:
                                    // Column 3 as a String; null for SQL NULL.
                                    result.get(row).col3 = (C) resultSet.getString(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Integer.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getInt(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getInt(i + 1);
                                    break;
                                case 2:
                                    // Column 3 boxed to Integer; SQL NULL gives 0.
                                    result.get(row).col3 = (C) (Object) resultSet.getInt(i + 1);
                                    break;
                            }
                        } else if (classes[i] == BigDecimal.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getBigDecimal(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getBigDecimal(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) resultSet.getBigDecimal(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Boolean.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getBoolean(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getBoolean(i + 1);
                                    break;
                                case 2:
                                    // Column 3 boxed to Boolean; SQL NULL gives false.
                                    result.get(row).col3 = (C) (Object) resultSet.getBoolean(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Clob.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getClob(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getClob(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) resultSet.getClob(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Double.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getDouble(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getDouble(i + 1);
                                    break;
                                case 2:
                                    // Column 3 boxed to Double; SQL NULL gives 0.0.
                                    result.get(row).col3 = (C) (Object) resultSet.getDouble(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Long.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getLong(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getLong(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) (Object) resultSet.getLong(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Float.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getFloat(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getFloat(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) (Object) resultSet.getFloat(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Date.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getDate(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getDate(i + 1);
                                    break;
                                case 2:
                                    // Column 3 as java.sql.Date; null for SQL NULL.
                                    result.get(row).col3 = (C) resultSet.getDate(i + 1);
                                    break;
                            }
                        }
                    }
                    row++;
                }
                // Holders appear in the list in the order the ResultSet delivered the rows.
                return result;
            } catch (SQLException sqlException){
                // The RuntimeException keeps the SQLException as its cause, so the driver's
                // message and SQL state stay available to the caller.
                throw new RuntimeException("Sql Error by loading Resultset Row: " + row, sqlException);
            }
        }
    }

    /**
     * Four-column holder, the widest here; no case exists beyond index 3, so a fifth column is
     * never read by these readers.
     */
    static class ColSize4<A, B, C, D>{
        public A col1;
        public B col2;
        public C col3;
        public D col4;
    }
    static class ResultListWith4Col<A, B, C, D> {
        /**
         * Example: classes {String.class, BigDecimal.class, Long.class, Clob.class} on a row ("x",
         * 1.50, 9, text) give col1 = "x", col2 = 1.50 as BigDecimal, col3 = 9L and col4 = the Clob
         * object.
         */
        public List<ColSize4<A, B, C, D>> get(ResultSet resultSet, Class... classes){
            final List<ColSize4<A, B, C, D>> result = new ArrayList<>();
            int row = 0;
            try {
                while(resultSet.next()) {
                    result.add(new ColSize4<A, B, C, D>());
                    // With more than four entries, indexes 4 and up find no case, and those
                    // columns are never fetched.
                    for (int i = 0; i < classes.length; i++) {
                        if (classes[i] == String.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getString(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getString(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) resultSet.getString(i + 1);
                                    break;
                                case 3:
                                    // Column 4 as a String; null for SQL NULL.
                                    result.get(row).col4 = (D) resultSet.getString(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Integer.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getInt(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getInt(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) (Object) resultSet.getInt(i + 1);
                                    break;
                                case 3:
                                    // Column 4 boxed to Integer; SQL NULL gives 0.
                                    result.get(row).col4 = (D) (Object) resultSet.getInt(i + 1);
                                    break;
                            }
                        } else if (classes[i] == BigDecimal.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getBigDecimal(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getBigDecimal(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) resultSet.getBigDecimal(i + 1);
                                    break;
                                case 3:
                                    // Column 4 as BigDecimal; null for SQL NULL.
                                    result.get(row).col4 = (D) resultSet.getBigDecimal(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Boolean.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getBoolean(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getBoolean(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) (Object) resultSet.getBoolean(i + 1);
                                    break;
                                case 3:
                                    // Column 4 boxed to Boolean; SQL NULL gives false.
                                    result.get(row).col4 = (D) (Object) resultSet.getBoolean(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Clob.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getClob(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getClob(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) resultSet.getClob(i + 1);
                                    break;
                                case 3:
                                    // Column 4 as the driver's Clob object; null for SQL NULL.
                                    result.get(row).col4 = (D) resultSet.getClob(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Double.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getDouble(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getDouble(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) (Object) resultSet.getDouble(i + 1);
                                    break;
                                case 3:
                                    // Column 4 boxed to Double; SQL NULL gives 0.0.
                                    result.get(row).col4 = (D) (Object) resultSet.getDouble(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Long.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getLong(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getLong(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) (Object) resultSet.getLong(i + 1);
                                    break;
                                case 3:
                                    // Column 4 boxed to Long; SQL NULL gives 0L.
                                    result.get(row).col4 = (D) (Object) resultSet.getLong(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Float.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) (Object) resultSet.getFloat(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) (Object) resultSet.getFloat(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) (Object) resultSet.getFloat(i + 1);
                                    break;
                                case 3:
                                    // Column 4 boxed to Float; SQL NULL gives 0.0f.
                                    result.get(row).col4 = (D) (Object) resultSet.getFloat(i + 1);
                                    break;
                            }
                        } else if (classes[i] == Date.class) {
                            switch (i) {
                                case 0:
                                    result.get(row).col1 = (A) resultSet.getDate(i + 1);
                                    break;
                                case 1:
                                    result.get(row).col2 = (B) resultSet.getDate(i + 1);
                                    break;
                                case 2:
                                    result.get(row).col3 = (C) resultSet.getDate(i + 1);
                                    break;
                                case 3:
                                    // Column 4 as java.sql.Date; null for SQL NULL.
                                    result.get(row).col4 = (D) resultSet.getDate(i + 1);
                                    break;
                            }
                        }
                    }
                    // Moves to the next holder only after all four possible fields of this row are
                    // handled.
                    row++;
                }
                // The list holds one holder per row read; on a ResultSet already at its end it is
                // empty.
                return result;
            } catch (SQLException sqlException){
                // Same wrapping as the other readers: the message names the zero-based row and the
                // SQLException stays attached as the cause.
                throw new RuntimeException("Sql Error by loading Resultset Row: " + row, sqlException);
            }
        }
    }
}
